/*
 * Name and integer result pair for Gson; clone copies both fields and declares
 * CloneNotSupportedException, so callers must catch or rethrow it.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultInt implements Cloneable {
	@Expose
	@SerializedName("name")
	public String name;
	
	@Expose
	@SerializedName("result")
	public int result;
	
	@Override
	public ResultInt clone() throws CloneNotSupportedException {
		return (ResultInt) super.clone();
	}
}
