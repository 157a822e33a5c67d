/*
 * Serializable model that holds a list of city names as plain strings.
 */
package com.zaltedex.mpos.shengshua.model;

import java.util.ArrayList;

/**
 * 城市列表model
 *
 */
public class CityList extends BaseModel {

	private static final long serialVersionUID = 1L;
	/** 城市列表 */
	public ArrayList<String> cityList;
}
