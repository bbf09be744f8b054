/*
 * Generic holder for one block of index-page data: a display zone number, a type label, a name, a
 * list of items of type T and a flag telling whether more items exist. Callers fill it through
 * setters and read it back through getters, with no checks, and the list is stored by reference.
 */
package edu.lanmerex.uniteapp.model;

import java.util.List;

public class LgIndexApp<T> {
	/**
	 * 那个rank的显示
	 */
	int indexZone;

	/**
	 * 类型
	 */
	String type;

	/**
	 * 数据
	 */
	List<T> datas;

	/**
	 * 名字
	 */
	String name;

	/**
	 * 是否还有更多
	 */
	boolean hasMore;


	public LgIndexApp() {
	}



	public void setDatas(List<T> datas) {
		this.datas = datas;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setIndexZone(int indexZone) {
		this.indexZone = indexZone;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void setType(String type) {
		this.type = type;
	}



	public String getName() {
		return name;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public String getType() {
		return type;
	}

	public int getIndexZone() {
		return indexZone;
	}

	public List<T> getDatas() {
		return datas;
	}

}
