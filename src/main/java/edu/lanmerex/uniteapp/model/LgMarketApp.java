/*
 * Groups three lists for the app market screen: recently used apps, app categories and the user's
 * own apps. Plain setters and getters store and return each list by reference.
 */
package edu.lanmerex.uniteapp.model;

import java.util.List;

public class LgMarketApp {
	/**
	 * 最近常用
	 */
	List<LgApp> latestUseApps;

	/**
	 * 应用分类
	 */
	List<LgAppCat> catApps;

	/**
	 * 我的应用
	 */
	List<LgApp> myapps;

	public void setCatApps(List<LgAppCat> catApps) {
		this.catApps = catApps;
	}

	public void setLatestUseApps(List<LgApp> latestUseApps) {
		this.latestUseApps = latestUseApps;
	}

	public void setMyapps(List<LgApp> myapps) {
		this.myapps = myapps;
	}

	public List<LgAppCat> getCatApps() {
		return catApps;
	}

	public List<LgApp> getLatestUseApps() {
		return latestUseApps;
	}

	public List<LgApp> getMyapps() {
		return myapps;
	}

	
}
