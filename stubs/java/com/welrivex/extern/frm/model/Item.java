/*
 * Stand-in for the product platform class com.welrivex.extern.frm.model.Item: one row of a
 * MapListResponse, named string values.
 */
package com.welrivex.extern.frm.model;

import java.util.HashMap;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Item extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public void putInt(String key, int value) {
		put(key, String.valueOf(value));
	}

	public int getInt(String key) {
		return Integer.parseInt(get(key));
	}
}
