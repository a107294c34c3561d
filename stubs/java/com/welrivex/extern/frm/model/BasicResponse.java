/*
 * Stand-in for the product platform class com.welrivex.extern.frm.model.BasicResponse:
 * the JSON response body of the product's webapps, a result code, its description and named values.
 */
package com.welrivex.extern.frm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicResponse extends BasicRequest {
	private int result = 0;
	private String resultDesc = null;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
