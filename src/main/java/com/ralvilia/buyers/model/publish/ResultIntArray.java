/*
 * Name, header and integer result list for Gson. clone is shallow: the copy holds the same result
 * list object as the original.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultIntArray implements Cloneable {
	@Expose
	@SerializedName("name")
	public String name;
	
    @Expose
    @SerializedName("header")
    public String header;
	
	@Expose
	@SerializedName("result")
	public ArrayList<Integer> result;
	
	@Override
	public ResultIntArray clone() throws CloneNotSupportedException {
		return (ResultIntArray) super.clone();
	}
}
