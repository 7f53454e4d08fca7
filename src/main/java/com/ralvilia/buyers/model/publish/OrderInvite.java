/*
 * Plain bean with getters and setters for a city count and a total, both strings, and a list of
 * MapCity entries; nothing is computed here.
 */
package com.ralvilia.buyers.model.publish;

import java.util.List;

public class OrderInvite {
	private String city_num;
	private String total;
	private  List<MapCity> list;
	public String getCity_num() {
		return city_num;
	}
	public void setCity_num(String city_num) {
		this.city_num = city_num;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<MapCity> getList() {
		return list;
	}
	public void setList(List<MapCity> list) {
		this.list = list;
	}
	
}
