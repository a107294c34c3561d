/*
 * Keeps one process-wide list of resource-role change listeners and calls each of them, in
 * registration order, when notifyResAndRoleRelationChange runs. All access goes through the lazily
 * created singleton, and every method is serialized on its monitor.
 */
package com.welrivex.security.core.res.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:资源角色变更监听器管理
 * 
 */

public final class ResRoleListenerMgr
{
    
    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads cannot
     * build separate instances.
     */
    private static ResRoleListenerMgr resRoleListenerMgr = null;
    
    /**资源角色变更监听器list*/
    private List<IResRoleChangeListener> listener;
    
    private ResRoleListenerMgr()
    {
        listener = new ArrayList<IResRoleChangeListener>();
    }
    
    public static synchronized ResRoleListenerMgr getInstance()
    {
        if (null == resRoleListenerMgr)
        {
            resRoleListenerMgr = new ResRoleListenerMgr();
        }
        return resRoleListenerMgr;
    }
    
    /** 
     * 通知监听容器加入资源角色变更监听
     *  
     * @param resRoleChangeListener
     */
    public synchronized void addListener(IResRoleChangeListener resRoleChangeListener)
    {
        // There is no duplicate check, so a listener added twice is notified twice.
        this.listener.add(resRoleChangeListener);
    }
    
    /** 
     * 通知监听容器丢弃资源角色变更监听
     *  
     * @param resRoleChangeListener
     */
    public synchronized void removeListener(IResRoleChangeListener resRoleChangeListener)
    {
        // Removes only the first equal entry.
        this.listener.remove(resRoleChangeListener);
    }
    
    /** 
     * 通知监听资源角色变更
     *  
     */
    public synchronized void notifyResAndRoleRelationChange()
    {
        for (int i = 0; i < listener.size(); i++)
        {
            this.listener.get(i).resAndRoleRelationChange();
        }
    }
}
