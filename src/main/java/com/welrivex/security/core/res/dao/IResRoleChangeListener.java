/*
 * Callback a listener implements to hear of resource-role relation changes.
 */
package com.welrivex.security.core.res.dao;

public interface IResRoleChangeListener
{

	public void resAndRoleRelationChange();
}
