/*
 * Orders ResInfoTreeElement objects by resource id, ascending when built with true and descending
 * when built with false. compare casts both arguments and passes them to sortRegulation, which
 * does the id comparison using the flag stored at construction.
 */
package com.welrivex.security.core.common;

import com.welrivex.security.core.res.model.ResInfoTreeElement;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.Serializable;
import java.util.Comparator;

public class ResInfoTreeElementComparator implements Comparator<Object>,
		Serializable {

	private static final Log4jUtil logger = Log4jUtil
			.getLogger(ResInfoTreeElementComparator.class);

	private static final long serialVersionUID = 4739782428558691257L;

	/**
	 * Fixed at construction; true gives ascending order and false gives descending.
	 */
	private boolean sortFalg = false;

	public ResInfoTreeElementComparator(boolean sortFalg) {

		this.sortFalg = sortFalg;
	}

	/**
	 * A non-null argument that is not a ResInfoTreeElement throws ClassCastException from the
	 * casts below.
	 */
	public int compare(Object sourceObj, Object targetObj) {

		logger.debug("[security] compare() enter");

		if (null != sourceObj && null != targetObj) {

			ResInfoTreeElement sourceResInfoTreeElement = (ResInfoTreeElement) sourceObj;
			ResInfoTreeElement targetResInfoTreeElement = (ResInfoTreeElement) targetObj;

			return sortRegulation(sourceResInfoTreeElement,
					targetResInfoTreeElement, sortFalg);

		} else {

			logger.error("[security] compare() sourceObj or targetObj is null");
			// A null sorts before any element, and two nulls are equal.
			return (null == sourceObj ? 0 : 1) - (null == targetObj ? 0 : 1);
		}

	}

	private int sortRegulation(ResInfoTreeElement source,
			ResInfoTreeElement target, boolean orderFlag) {
		logger.debug("[security] sortRegulation() enter");
		// 如果传递的是true则按照升序排序
		if (orderFlag) {
			// Compares with < and > rather than subtraction, so ids far apart cannot overflow into
			// the wrong sign. For example, ids 3 and 7 give -1 here and 1 in the descending branch
			// below.
			if (source.getIResourceId() > target.getIResourceId()) {
				logger.debug("[security] sortRegulation() leave");
				return 1;
			} else if (source.getIResourceId() < target.getIResourceId()) {
				logger.debug("[security] sortRegulation() leave");
				return -1;
			} else {
				logger.debug("[security] sortRegulation() leave");
				return 0;
			}
		} else {// 按照降序排序

			if (source.getIResourceId() < target.getIResourceId()) {
				logger.debug("[security] sortRegulation() leave");
				return 1;
			} else if (source.getIResourceId() > target.getIResourceId()) {
				logger.debug("[security] sortRegulation() leave");
				return -1;
			} else {
				logger.debug("[security] sortRegulation() leave");
				return 0;
			}

		}

	}
}
