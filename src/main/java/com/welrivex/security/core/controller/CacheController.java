/*
 * Exposes an Ehcache instance, injected by Spring under a qualifier, over two HTTP endpoints. One
 * lists the keys whose entries are still unexpired. The other evicts either every entry or a
 * comma-separated set of keys. The two handlers share only the injected cache field, so the setter
 * must have run before any request arrives. Exceptions from the guarded cache calls are caught,
 * logged at notice level and reported by setting the response result to 1, and the response is
 * otherwise left as built so far.
 */
package com.welrivex.security.core.controller;

import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.security.core.util.Log4jUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.Ehcache;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 *        CacheController
 * 
 */
@Controller("sec-serviceCacheController")
@RequestMapping("/sec/core/cachectrl")
public class CacheController
{
    /** 日志工具 */
    private static final Log4jUtil logger = Log4jUtil.getLogger(CacheController.class);
    
    /**
     * Name of the request parameter that carries the keys for clearCache, and of the item field
     * that holds each key returned by getCacheKeyList.
     */
    private static final String STR_CACHE_KEY = "cacheKey";

    /** 缓存 */
    private Ehcache cache;

    /**
     * 
     * 注入缓存
    * @param cache Ehcache
     */
    @Autowired
    public void setCache(@Qualifier("ecm-ehCache") Ehcache cache)
    {
        // Both handlers dereference this field without a null check.
        this.cache = cache;
    }

    /**
     * 
     * Function: getCacheKeyList 获取 cache中的所有key
    * @param request HttpServletRequest
     * @return MapListResponse
     */
    @RequestMapping("/getCacheKeyList")
    @ResponseBody
    public MapListResponse getCacheKeyList(HttpServletRequest request)
    {
        logger.debug("[security] getCacheKeyList() enter");
        
        MapListResponse mapListResponse = new MapListResponse();
        
        // Stays null if the key lookup throws, so the loop below is skipped and an empty list
        // comes back with result 1.
        List<?> keyList = null;
        try
        {
            // Ehcache checks each entry and returns only keys whose entries have not expired, so
            // this can be fewer than the raw number of keys held.
            keyList = cache.getKeysWithExpiryCheck();
        }
        catch (Exception e)
        {
            logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] getKeysWithExpiryCheck() executed failed : " + e.toString());
            mapListResponse.setResult(1);
        }
        
        //将获取到的key放到response
        if ((null != keyList) && (0 < keyList.size()))
        {
            Item item = null;
            for (Object obj : keyList)
            {
                item = new Item();
                // String keys are copied as they are; other key types are rendered through
                // toString, so every item carries a text value.
                if (obj instanceof String)
                {
                    item.put(STR_CACHE_KEY, (String)obj);
                    logger.info("[security] key is " + (String)obj);
                }
                else
                {
                    item.put(STR_CACHE_KEY, obj.toString());
                    logger.info("[security] key is " + obj.toString());
                }
                mapListResponse.addItem(item);
                // Set on every pass to the full key count, so the final count equals
                // keyList.size(); for example, 3 keys give a count of 3.
                mapListResponse.setCount(keyList.size());
            }
        }
        
        logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] getCacheKeyList size " + mapListResponse.getParams().size());
        logger.debug("[security] getCacheKeyList() leave");
        return mapListResponse;
    }

    /**
     * 
     * Function: clearCache 清空cache缓存；传入cacheKey(逗号分隔)时只清除对应的key
    * @param request HttpServletRequest
     * @return BasicResponse
     */
    @RequestMapping("/clearCache")
    @ResponseBody
    public BasicResponse clearCache(HttpServletRequest request)
    {
        logger.debug("[security] clearCache() enter");
        
        BasicResponse basicResponse = new BasicResponse();
        // An absent or empty parameter selects full eviction; any other value is treated as a
        // comma-separated list of keys.
        String strCacheKey = request.getParameter(STR_CACHE_KEY);
        
        //未指定key时清除cache中的全部数据
        if (StringUtils.isEmpty(strCacheKey))
        {
            // Read only to log how many live entries are about to be dropped; removeAll below
            // clears the cache whatever this list holds.
            List<?> keyList = cache.getKeysWithExpiryCheck();
            if (null != keyList)
            {
                logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] will cache.removeAll() key size : " + keyList.size() + " with ExpiryCheck");
            }
            
            try
            {
                cache.removeAll();
                logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] cache.removeAll() executed");
            }
            catch (Exception e)
            {
                logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] cache.removeAll() executed failed , " + e.toString());
                basicResponse.setResult(1);
            }
        }
        else
        {
            // Keys are not trimmed, so "a, b" looks up "a" and " b". A trailing comma adds no
            // empty key, because String.split drops trailing empty strings: "a,b," gives two keys.
            String[] strKeys = strCacheKey.split(",");
            for (String strKey : strKeys)
            {
                strKey = (strKey == null) ? "" : strKey;
                // Keys that are not present are skipped silently and leave the result unchanged.
                // Only a remove that throws sets result 1, and the later keys are still processed.
                if (cache.isKeyInCache(strKey))
                {
                    try
                    {
                        cache.remove(strKey);
                        logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] cache.remove executed");
                    }
                    catch (Exception e)
                    {
                        logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] cache.remove executed failed : " + e.toString());
                        basicResponse.setResult(1);
                    }
                }
            }
        }
        
        logger.debug("[security] clearCache() leave");
        return basicResponse;
    }
}
