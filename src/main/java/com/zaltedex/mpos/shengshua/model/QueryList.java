/*
 * Generic serializable page of query results. It holds the item list with its current page, page
 * size, total pages and total count, plus further typed lists for provinces, cities, districts,
 * types and records.
 */
package com.zaltedex.mpos.shengshua.model;

import java.io.Serializable;
import java.util.List;

public class QueryList<T> implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 查询到的列表 */
	public List<T> queryList;
	
	/** 当前页码 */
	public int currentPage;
	
	/** 每页显示数 */
	public int pageSize;
	
	/** 总页数 */
	public int totalPage;
	
	/** 总记录数 */
	public int totalCount;
	
	/** 省份列表 */
	public List<T> provinceList;
	
	/** 城市列表 */
	public List<T>  cityList;
	
	/** 地区列表 */
	public List<T>  districtList;
	
	/** 类型 */
	public List<T> poiTypeList;
	
	/** 记录 */
	public List<T> records;
}
