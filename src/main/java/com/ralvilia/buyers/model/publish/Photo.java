/*
 * One picture record with the xUtils @Id key _id and Gson keys for name, path, id and URL, plus
 * value equality and a copy method.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

public class Photo implements Cloneable {
	public Photo() {
	
	}
	
	@Id
	public int _id;
	
	/**
	 * 该图片所属的小分类，如前脸什么的，只有云端拍摄有效
	 */
	@Expose
	@SerializedName("name")
	public String name;
	
	/**
	 * 本地路径，如果是云图，就是网络地址，否则是内存路径
	 */
	@Expose
	@SerializedName("pic_path")
	public String pic_path;
	
	/**
	 * 图片ID
	 */
	@Expose
	@SerializedName("pic_id")
	public String pic_id;
	
	/**
	 * 图片URL
	 */
	@Expose
	@SerializedName("pic_url")
	public String pic_url;
	
	/**
	 * Two photos are equal when they share a class and have equal name and pic_path; _id, pic_id
	 * and pic_url are not compared.
	 */
	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
		
        Photo photo = (Photo) o;
		
        if (name.equals(photo.name) == false) return false;
        return pic_path.equals(photo.pic_path);
    }
	
	/**
	 * Shallow copy; if super.clone throws, a blank new Photo is returned instead of null.
	 */
	@Override
	public Photo clone() {
		Photo photo = null;
		try {
			photo = (Photo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			photo = new Photo();
		}
		return photo;
	}
}
