package com.zaltedex.mpos.shengshua.model;

import java.util.List;

/**
 * 对象数组分页
 */
public class ListPager<T> {
	List<T> data;
	int pageSize;
	int pageCount;
	int totalCount;
	int pageIndex;
	/**
	 * 构造函数
	 * 
	 * @param data
	 *            对象数据集合
	 */
	public ListPager(List<T> data) {
		this(data, 10);
	}

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            对象数据集合
	 * @param pageSize
	 *            每页大小
	 */
	public ListPager(List<T> data, int pageSize) {
		// A page size of zero or less falls back to 10.
		this.pageSize = pageSize > 0 ? pageSize : 10;
		setData(data);
	}

	/**
	 * 设置
	 * 
	 * @param data
	 *            设置数据集
	 */
	private void setData(List<T> data) {
		// A null list is ignored. data stays null and both counts stay 0, so every page returns
		// null.
		if (data != null) {
			this.data = data;
			// The caller's list is kept by reference, so later size changes are not reflected in
			// totalCount.
			this.totalCount = data.size();
			this.pageCount = calPageCount();
		}
	}

	/**
	 * 获得指定的页
	 * 
	 * @param pageNumber
	 *            获得第N页
	 * @return 该页的数据
	 */
	public List<T> getListAt(int pageNumber) {
		List<T> subList = null;
		// Pages are 1-based. Outside 1..pageCount, or when there is no data, null is returned.
		if (data != null && pageNumber >= 1 && pageNumber <= pageCount) {
			int begin = getBeginIndex(pageNumber);
			int end = getEndIndex(pageNumber) + 1;
			if (begin <= totalCount - 1) {// subList方法的基本前提
				// With 25 items and a page size of 10, page 3 is subList(20, min(30, 25)), which
				// holds items 20 to 24. The result is a view of data.
				subList = data.subList(begin, Math.min(end, totalCount));
			}
		}
		return subList;

	}

	/**
	 * 设置每页大小
	 * 
	 * @param pageSize
	 *            每页大小
	 */
	public void setPageSize(int pageSize) {
		// pageSize must be positive here, because unlike the constructor there is no fallback to
		// 10.
		this.pageSize = pageSize;
		this.pageCount = calPageCount();
	}

	/**
	 * 页的起始位置
	 * 
	 * @param pageNumber
	 *            第pageNumber页
	 * @return （pageNumber-1)*pageSize（即第pageNumber页的起始数据位置）
	 */
	private int getBeginIndex(int pageNumber) {
		if (pageNumber < 1) {
			pageNumber = 1;
		}
		if (pageNumber > pageCount) {
			pageNumber = pageCount;
		}
		return (pageNumber - 1) * pageSize;
	}

	/**
	 * 页的终止位置
	 * 
	 * @param pageNumber
	 *            第pageNumber页
	 * @return pageSize*pageNumber-1（即第pageNumber页的终止数据位置）
	 */
	private int getEndIndex(int pageNumber) {
		if (pageNumber < 1) {
			pageNumber = 1;
		}
		if (pageNumber > pageCount) {
			pageNumber = pageCount;
		}
		return pageSize * pageNumber - 1;
	}

	/**
	 * 计算总页数
	 * 
	 * @return 总页数
	 */
	private int calPageCount() {
		if (data == null || data.size() == 0) {
			return 0;
		}
		// This is ceiling division: 25 items at size 10 give (24 / 10) + 1 = 3 pages.
		return (data.size() - 1) / pageSize + 1;
	}

	/**
	 * @return pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @return pageIndex
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * @param pageIndex
	 *            要设置的 pageIndex
	 */
	public void setPageIndex(int pageIndex) {
		// pageIndex is only stored, and getListAt does not use it.
		this.pageIndex = pageIndex;
	}

	/**
	 * @return data
	 */
	public List<T> getData() {
		return data;
	}
	
	/**
	 * 检查列表是否为空
	 * @return true: 为空 false：非空
	 */
	public boolean isEmpty(){
		return data == null || data.size() == 0;
	}
}
