/*
 * A menu tree node: the resource fields it extends, plus a list of child nodes, a leaf flag and an
 * absolute URL, all left empty, false or null until set.
 */
package com.welrivex.security.core.res.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单树节点：资源及其子节点
 *
 */
public class ResInfoTreeElement extends ResInfo {
	/**
	 * 子节点
	 */
	private List<ResInfoTreeElement> module = new ArrayList<ResInfoTreeElement>();

	/**
	 * 是否叶子节点
	 */
	private boolean leaf = false;

	/**
	 * 绝对地址：/webappid + URL
	 */
	private String absoluteUrl = null;

	/**
	 * Returns the live list, so children are added to it directly.
	 */
	public List<ResInfoTreeElement> getModule() {
		return module;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getAbsoluteUrl() {
		return absoluteUrl;
	}

	public void setAbsoluteUrl(String absoluteUrl) {
		this.absoluteUrl = absoluteUrl;
	}
}
