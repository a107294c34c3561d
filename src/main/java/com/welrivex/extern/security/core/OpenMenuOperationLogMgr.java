/*
 * Declares one callback that takes user name, operated object, terminal and time, all as strings.
 */
package com.welrivex.extern.security.core;

public interface OpenMenuOperationLogMgr
{
    void addOpenMenuOperLog(String sUserName, String sOperateObj, String sTerminal, String sOperateTime)
        ;
}
