package com.ralvilia.buyers.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson helpers. Field names are the JSON keys, so no naming policy is set.
 */
public class JsonUtils {

	private static Gson gson = new Gson();

	public static <T> T objectFromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> T objectFromJson(JsonObject json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * A JSON array to a list of clazz; null for null or empty text.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> listFromJson(String json, Class<T> clazz) {
		return (ArrayList<T>) gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
