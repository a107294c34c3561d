/*
 * Stand-in for the product platform class com.welrivex.extern.frm.model.MapListResponse:
 * a BasicResponse that carries a list of rows.
 */
package com.welrivex.extern.frm.model;

import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapListResponse extends BasicResponse {
	private List<Item> items = new ArrayList<Item>();
	private int count = 0;

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void addItem(Item item) {
		items.add(item);
		count = items.size();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
