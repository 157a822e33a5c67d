/*
 * Gathers named parameters in a HashMap through the chainable add, where a repeated key replaces
 * the earlier value. toString renders them as a JSON object with Gson. LogModel stores that text
 * as paramsJson.
 */
package com.zaltedex.mpos.common.vo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

/**
 * (弱类型,轻量级)实体类/参数类公用类，<br>
 * 主要用于调用业务逻辑代码时，简洁传递参数<br>
 */
public class KeyVal implements Serializable {
	private HashMap<String, Object> _list;

	public KeyVal(String key, Object val) {
		if (_list == null)
			_list = new HashMap<String, Object>();
		this.add(key, val);
	}

	public KeyVal add(String key, Object val) {
		if (_list == null)
			_list = new HashMap<String, Object>();
		_list.put(key, val);
		return this;
	}

	@Override
	public String toString(){
		// An empty map gives "" rather than "{}", matching what LogModel stores when there are no
		// parameters.
		if(_list==null || _list.size() == 0) return "";
		String jsonStr = "";
		try{
			Gson gson = new Gson();
			jsonStr = gson.toJson(_list);
		}catch (Exception e){}
		return jsonStr;
	}
}
