/*
 * Stand-in for the product platform class com.welrivex.extern.frm.model.StringListResponse:
 * a BasicResponse that carries a list of strings.
 */
package com.welrivex.extern.frm.model;

import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StringListResponse extends BasicResponse {
	private List<String> items = new ArrayList<String>();

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}
}
