/*
 * Keeps each logged-in user's granted authorities in one process-wide map keyed by user name.
 * putAuthentication stores a list rebuilt as new GrantedAuthorityImpl objects from each authority
 * string. getAuthentication and getAllOnlineUser hand back fresh copies, so no caller ever holds a
 * collection that the map also holds. getInstance locks on the class, and every instance method
 * locks on the single instance, so map reads and writes never overlap.
 */
package com.welrivex.security.core.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;

/**
 * Ecm认证管理对象（单例模式）
 * 
 */

public final class EcmAuthenticationManager {

    /**
     * This field is created lazily by getInstance. Because that method is synchronized on the
     * class, two threads calling it first at the same time still end up with one shared instance.
     */
    private static EcmAuthenticationManager ecmAuthenticationManager = null;

    private Map<String, Collection<GrantedAuthority>> ecmAuthenticationMap;

    private EcmAuthenticationManager() {
        ecmAuthenticationMap = new HashMap<String, Collection<GrantedAuthority>>();
    }

    public static synchronized EcmAuthenticationManager getInstance() {
        if (null == ecmAuthenticationManager) {
            ecmAuthenticationManager = new EcmAuthenticationManager();
        }
        return ecmAuthenticationManager;
    }

    /**
     * 根据用户名称检出用户权限列表
     * 
     * @param name
     *            --用户名称
     * @return Collection Collection
     */
    public synchronized Collection<GrantedAuthority> getAuthentication(String name) {
        Collection<GrantedAuthority> grantedAuthorityList = new ArrayList<GrantedAuthority>();
        // An unknown name, including null, which HashMap accepts as a key, yields an empty list
        // rather than null.
        if (ecmAuthenticationMap.containsKey(name)) {
            for (GrantedAuthority grantedAuthority : ecmAuthenticationMap.get(name)) {
                grantedAuthorityList.add(new GrantedAuthorityImpl(grantedAuthority.getAuthority()));
            }
        }

        return grantedAuthorityList;
    }

    /**
     * 添加特定用户的所有权限
     * 
     * @param name --用户名称
     * @param collection
     * --用户权限列表
     */
    public synchronized void putAuthentication(String name, Collection<? extends GrantedAuthority> collection) {

        // The copy is built before the map is touched, so a null collection throws
        // NullPointerException here and leaves any earlier entry for the name unchanged.
        Collection<GrantedAuthority> tmpGrantedAuthorityList = new ArrayList<GrantedAuthority>();
        for (GrantedAuthority grantedAuthority : collection) {
            tmpGrantedAuthorityList.add(new GrantedAuthorityImpl(grantedAuthority.getAuthority()));
        }
        if (ecmAuthenticationMap.containsKey(name)) {
            ecmAuthenticationMap.remove(name);
        }
        // A second put for the same name replaces that user's whole list; it does not merge the
        // two lists.
        ecmAuthenticationMap.put(name, tmpGrantedAuthorityList);
    }

    /**
     * 获取所有在线用户列表
     * 
     * @return Set Set
     */
    public synchronized Set<String> getAllOnlineUser() {
        // Returns a copy of the user names taken under the lock, so callers can iterate it while
        // other threads log users in.
        return new HashSet<String>(ecmAuthenticationMap.keySet());
    }
}
