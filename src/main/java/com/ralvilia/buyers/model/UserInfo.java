/*
 * Holds one user's profile as a mutable bean: each private field has a getter and setter that read
 * or write it unchanged, with no validation.
 */
package com.ralvilia.buyers.model;

public class UserInfo {
/**
 * Unset strings stay null and unset ints stay 0, so readers should expect null names and captions.
 */
private String company_name;
/**
 * province, city and is_auth are ints kept beside separate caption strings; setting an int never
 * updates its caption, so callers must set both to keep them in step.
 */
private int province;
private String province_caption;
private int city;
private String city_caption;
private String name;
private String id_card_photo;
private int is_auth;
private String is_auth_caption;
private String id_card;
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public String getProvince_caption() {
		return province_caption;
	}
	public void setProvince_caption(String province_caption) {
		this.province_caption = province_caption;
	}
	public int getCity() {
		return city;
	}
	public void setCity(int city) {
		this.city = city;
	}
	public String getCity_caption() {
		return city_caption;
	}
	public void setCity_caption(String city_caption) {
		this.city_caption = city_caption;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId_card_photo() {
		return id_card_photo;
	}
	public void setId_card_photo(String id_card_photo) {
		this.id_card_photo = id_card_photo;
	}
	public int getIs_auth() {
		return is_auth;
	}
	public void setIs_auth(int is_auth) {
		this.is_auth = is_auth;
	}
	public String getIs_auth_caption() {
		return is_auth_caption;
	}
	public void setIs_auth_caption(String is_auth_caption) {
		this.is_auth_caption = is_auth_caption;
	}
	public String getId_card() {
		return id_card;
	}
	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
	
	
}
