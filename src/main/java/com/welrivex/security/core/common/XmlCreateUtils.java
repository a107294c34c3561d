/*
 * Turns ResInfo rows into ResInfoTreeElement nodes and builds, prunes and marks them as a tree.
 * The conversion methods produce a flat element list. searchFirstChildList and searchTreeNodeList
 * then hang elements under a root wherever an element's parent id equals the root's resource id.
 * Trees are built by adding the same element objects into module lists, so the tree and the flat
 * list share nodes. filterResInfoTree removes empty folder nodes. markTreeLeaf reads the tree as
 * it is when called, so leaf flags set before filtering can go stale once nodes are removed.
 */
package com.welrivex.security.core.common;

import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.ResInfoTreeElement;
import com.welrivex.security.core.util.Log4jUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XmlCreateUtils {

	public static final int USERGROUPRESOURCEID = 4000;// 4000在资源表中受控的

	/**
	 * searchTreeNodeList drops the node whose resource URL equals this path, together with its
	 * whole subtree, when isOpenUserGroup is 0.
	 */
	public static final String USERGROUPRESOURCEURL = "/service/sec/webui/usergroup/toUserGroupManage";

	/**
	 * Number of passes filterResInfoTree makes over one node's children at each level of
	 * recursion; see the worked example in that method.
	 */
	public static final int FILTER_SWEEP_COUNT = 5;

	private static final Log4jUtil logger = Log4jUtil
			.getLogger(XmlCreateUtils.class);

	/**
	 * Created eagerly at class load; the class has no instance fields, so this one instance
	 * carries no state between calls.
	 */
	private static XmlCreateUtils xmlCreateUtils = new XmlCreateUtils();

	private XmlCreateUtils() {

	}

	public static XmlCreateUtils getInstance() {
		return xmlCreateUtils;
	}

	/**
	 * 将查询出来的list转化成ResInfoTreeElement List
	 * 
	 * @param resInfoList
	 * @param strLanguageType
	 */
	public List<ResInfoTreeElement> fromResListToResInfoTreeElementList(
			List<ResInfo> resInfoList, String strLanguageType) {
		logger.debug("[security] fromResListToResInfoTreeElementList() enter");

		ResInfoTreeElement element = null;
		List<ResInfoTreeElement> elementList = new ArrayList<ResInfoTreeElement>();

		// Null or empty input returns a new empty list.
		if (null != resInfoList && resInfoList.size() > 0) {

			for (ResInfo resInfo : resInfoList) {
				// Tree-type rows are dropped here, so they never become elements and the
				// tree-building methods never see them.
				if (CoreConstant.RESOURCE_TYPE_TREE == resInfo.getIResourceType()) {
					continue;
				}
				element = new ResInfoTreeElement();
				element.setIResourceId(resInfo.getIResourceId());
				element.setAppid(resInfo.getAppid());
				element.setIFresourceId(resInfo.getIFresourceId());
				element.setIResourceDescId(resInfo.getIResourceDescId());
				element.setIResourceType(resInfo.getIResourceType());
				element.setStrIcon(resInfo.getStrIcon());
				// Only en_US and zh_CN set a description; any other code leaves it unset. A null
				// strLanguageType throws NullPointerException once a non-tree row is reached,
				// because equals is called on it.
				if (strLanguageType.equals("en_US"))
					element.setStrResourceDesc(resInfo.getStrResourceDesc());
				if (strLanguageType.equals("zh_CN"))
					element.setStrResourceDesc(resInfo.getStrResourceDescZh());

				element.setStrResourceUrl(resInfo.getStrResourceUrl());
				element.setStrQtip(resInfo.getStrQtip());
				// Prefixes the web app id to the relative URL; for example, webappid sec and URL
				// /a/b give /sec/a/b.
				element.setAbsoluteUrl("/" + resInfo.getWebappid()
						+ resInfo.getStrResourceUrl());// 设置绝对地址
				// Every element starts unchecked, stored as the string false rather than a
				// boolean.
				element.setChecked("false");

				element.setIOldresourceid(resInfo.getIOldresourceid());
				element.setIConstantid(resInfo.getIConstantid());
				element.setMenuSwitch(resInfo.getMenuSwitch());
				element.setIsDIYMenu(resInfo.getIsDIYMenu());
				elementList.add(element);
			}
		}
		logger.debug("[security] fromResListToResInfoTreeElementList() enter");
		return elementList;
	}

	/**
	 * 为叶子节点做标记
	 * 
	 * @param root
	 */
	public void markTreeLeaf(ResInfoTreeElement root) {

		// Recurses through every child, so all descendants are marked; a node is a leaf exactly
		// when its module list is empty at the time of the call.
		if (root.getModule().size() > 0) {
			root.setLeaf(false);
			for (int i = 0; i < root.getModule().size(); i++) {
				markTreeLeaf(root.getModule().get(i));
			}
		} else {
			root.setLeaf(true);
		}

	}

	/**
	 * 获取root的直接子节点列表
	 * 类型为2的过滤掉,父节点为root的加入root list
	 * 
	 * @param reslist
	 * @param root
	 * @return
	 */
	public ResInfoTreeElement searchFirstChildList(
			List<ResInfoTreeElement> reslist, ResInfoTreeElement root) {

		if (null != reslist && reslist.size() > 0) {

			if (null != root) {
				// Goes one level only: matching elements are appended to root's module without
				// recursing, so calling this twice on the same root appends each child twice.
				for (ResInfoTreeElement rls : reslist) {
					if (CoreConstant.RESOURCE_TYPE_TREE == rls.getIResourceType()) {
						continue;
					}
					if (rls.getIFresourceId() == root.getIResourceId()) {
						root.getModule().add(rls);
					}
				}
			}
		}
		// Returns the same root it was given, or null when root was null; with a null or empty
		// list, root comes back unchanged.
		return root;
	}

	/**
	 * 递归，如果是类型为2的过滤掉,如果是2级child则加入root list，搜索树形结构
	 * 
	 * @param reslist
	 * @param root
	 * @param isOpenUserGroup
	 *            判断功能菜单管理是否被授权
	 * @return
	 */
	public ResInfoTreeElement searchTreeNodeList(
			List<ResInfoTreeElement> reslist, ResInfoTreeElement root,
			int isOpenUserGroup) {

		if (null != reslist && reslist.size() > 0) {

			if (null != root) {

				// Depth-first: each match is added and then searched for its own children, so
				// every added node costs one full scan of reslist. An element whose parent chain
				// leads back to itself would recurse without end.
				for (ResInfoTreeElement rls : reslist) {

					if (rls.getIFresourceId() == root.getIResourceId()) {

						// Skipping a tree-type node also skips its entire subtree, since the
						// recursion never reaches it.
						if (CoreConstant.RESOURCE_TYPE_TREE == rls.getIResourceType()) {/* 整个过滤 */
							continue;
						}

						// 在功能菜单未被授权的情况下，将用户组管理节点过滤掉
						if (rls.getStrResourceUrl() != null
								&& rls
										.getStrResourceUrl()
										.equals(
												XmlCreateUtils.USERGROUPRESOURCEURL)
								&& isOpenUserGroup == 0) {/* 功能菜单未被授权 过滤用户管理*/
							continue;
						}
						root.getModule().add(rls);
						searchTreeNodeList(reslist, rls, isOpenUserGroup);
					}
				}
			}
		}
		return root;
	}

	/**
	 * 过滤第一个二级文件夹下的一级文件夹下的资源
	 * 
	 * @param root
	 */
	public void filterResInfoTree(ResInfoTreeElement root) {

		// Example: root holds folder A with old id -1, and A holds only empty folder B with old id
		// -1. Pass 1 recurses into A, whose own first pass removes B. A is now empty but was
		// already examined, so pass 2 at root removes A. Nodes whose old id is not -1 are never
		// removed.
		for (int i = 0; i < FILTER_SWEEP_COUNT; i++) {
			List<ResInfoTreeElement> resInfolist = root.getModule();

			// Collections.copy needs a destination at least as long as the source, so a list
			// holding that many nulls is built first and then overwritten.
			List list = Arrays.asList(new Object[resInfolist.size()]);

			// 将原来它的值引用copy出来，为了防止从集合中去掉，而不得遍历
			List<ResInfoTreeElement> resInfolistClone = new ArrayList(list);
			Collections.copy(resInfolistClone, resInfolist);

			for (ResInfoTreeElement rt : resInfolistClone) {
				/* 从资源库中的读取的文件夹 */
				if (rt.getIOldresourceid() == -1) {
					if (rt.getModule().size() > 0) {
						filterResInfoTree(rt);
					} else {
						resInfolist.remove(rt);
					}
				}
			}
		}

	}

	/**
	 * DIY将查询出来的list转化成ResInfoTreeElement List
	 * 
	 * @param resInfoList
	 */
	public List<ResInfoTreeElement> resListToResInfoTreeElementListForDIY(
			List<ResInfo> resInfoList) {
		logger.debug("[security] resListToResInfoTreeElementListForDIY() enter");

		ResInfoTreeElement element = null;
		List<ResInfoTreeElement> elementList = new ArrayList<ResInfoTreeElement>();
		// Same conversion as fromResListToResInfoTreeElementList, except that both the English and
		// Chinese descriptions are copied instead of one chosen by language.
		if (null != resInfoList && resInfoList.size() > 0) {
			for (ResInfo resInfo : resInfoList) {
				if (CoreConstant.RESOURCE_TYPE_TREE == resInfo.getIResourceType()) {
					continue;
				}
				element = new ResInfoTreeElement();
				element.setIResourceId(resInfo.getIResourceId());
				element.setAppid(resInfo.getAppid());
				element.setIFresourceId(resInfo.getIFresourceId());
				element.setIResourceDescId(resInfo.getIResourceDescId());
				element.setIResourceType(resInfo.getIResourceType());
				element.setStrIcon(resInfo.getStrIcon());
				element.setStrResourceDesc(resInfo.getStrResourceDesc());
				element.setStrResourceDescZh(resInfo.getStrResourceDescZh());

				element.setStrResourceUrl(resInfo.getStrResourceUrl());
				element.setStrQtip(resInfo.getStrQtip());
				element.setAbsoluteUrl("/" + resInfo.getWebappid()
						+ resInfo.getStrResourceUrl());// 设置绝对地址
				element.setChecked("false");

				element.setIOldresourceid(resInfo.getIOldresourceid());
				element
						.setIConstantid(resInfo.getIConstantid());
				element.setMenuSwitch(resInfo.getMenuSwitch());
				element.setIsDIYMenu(resInfo.getIsDIYMenu());
				elementList.add(element);
			}
		}
		logger.debug("[security] resListToResInfoTreeElementListForDIY() enter");
		return elementList;
	}

}
