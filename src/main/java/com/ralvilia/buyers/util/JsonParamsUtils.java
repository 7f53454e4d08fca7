/*
 * Converts between a JSON array string and a list of KeyValuePairs by delegating to JsonUtils.
 */
package com.ralvilia.buyers.util;

import com.ralvilia.buyers.model.KeyValuePairs;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonParamsUtils implements Serializable {
	public static ArrayList<KeyValuePairs> jsonToList(String jsonObj) {
		ArrayList<KeyValuePairs> list = new ArrayList<KeyValuePairs>();
		// Null or empty input skips parsing and yields a new empty list rather than null.
		if (jsonObj != null && !jsonObj.equals("")) {
			list = JsonUtils.listFromJson(jsonObj, KeyValuePairs.class);
		}
		return list;
	}
	
	public static String listToJson(ArrayList<KeyValuePairs> listData) {
		String json = "";
		json = JsonUtils.toJson(listData);
		return json;
	}

	
}
