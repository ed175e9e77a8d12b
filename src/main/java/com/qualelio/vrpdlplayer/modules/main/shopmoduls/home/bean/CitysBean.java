/*
 * Serializable holder pairing a city name string with a list of Qubean entries, filled through
 * either constructor or the setters.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean;

import java.io.Serializable;
import java.util.List;

public class CitysBean implements Serializable {

	/**
	 * 城市
	 */
	private String city;
	
	/**
	 * 包含区
	 */
	private List<Qubean> citys;

	public CitysBean() {
	}

	/**
	 * Stores the given list reference as it is, so later changes made to that list through another
	 * reference also show through getCitys.
	 */
	public CitysBean(String city, List<Qubean> citys) {
		super();
		this.city = city;
		this.citys = citys;
	}

	public String getCity() {
		return city;
	}

	public List<Qubean> getCitys() {
		return citys;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCitys(List<Qubean> citys) {
		this.citys = citys;
	}

}
