/*
 * Stand-in for the product platform class com.welrivex.extern.frm.model.BasicRequest:
 * the JSON request body exchanged between the product's webapps, a map of named string values.
 */
package com.welrivex.extern.frm.model;

import java.util.HashMap;
import java.util.Map;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicRequest {
	private Map<String, String> params = new HashMap<String, String>();

	public void put(String key, Object value) {
		params.put(key, null == value ? null : String.valueOf(value));
	}

	public String get(String key) {
		return params.get(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(params.get(key));
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
