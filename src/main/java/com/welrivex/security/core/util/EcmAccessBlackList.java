/*
 * Fetches a comma-separated list of unauthorized URLs from a license endpoint and keeps it in a
 * static array that callers read through the static getters. init starts two single-thread
 * schedulers, but only when the app list contains "3" and the current webapp's app value is not
 * "0". One scheduler retries the fetch every 5 seconds until it returns a non-null list and then
 * shuts itself down. The other re-fetches every 60 seconds and swaps the array when the content
 * differs. All state is static and shared across instances; close stops both schedulers.
 */
package com.welrivex.security.core.util;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.log.EcmLogLevel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 从license服务获取并定时同步未授权URL列表
 *  
 */
@Service
public class EcmAccessBlackList {
    
    private static Log4jUtil logger = Log4jUtil.getLogger(EcmAccessBlackList.class);
    /**
     * Stays null until a fetch succeeds, so the getters return null before then; the whole array
     * is replaced on each change, never edited in place.
     */
    private static String [] unAuthUrlList;
    private static ScheduledExecutorService initUnAuthUrlListExecutor = null;
    private static ScheduledExecutorService synUnAuthUrlListExecutor = null;
    /**
     * Static and set only once, by the first injected bean; until then every fetch logs an error
     * and returns null.
     */
    private static RestTemplate restTemplate;
    
    private EcmAccessBlackList(){
    	init();
    }
    
    
    /**
     * Returns a fixed-size list view backed by the current array, or null before the first
     * successful fetch.
     */
    public static List<String> getUnAuthUrlListByList() {
		if (null != unAuthUrlList) {
			return Arrays.asList(unAuthUrlList);
		} else {
			return null;
		}
	}
    
    public static String[] getUnAuthUrlList(){
    	return unAuthUrlList;
    }
    
    public static void setUnAuthUrlList(String[] unAuthUrlListTemp){
    	unAuthUrlList = unAuthUrlListTemp;
    }
    
    /**
     * The constructor already calls init before this setter runs, so the first runs of the init
     * task can find restTemplate null and simply retry 5 seconds later.
     */
    @Autowired
	public void setRestTemplate(@Qualifier("restTemplate") RestTemplate restTemplateTemp){
		if(null == restTemplate){
			restTemplate = restTemplateTemp;
		}
	}
    
    @PostConstruct
    public void init(){
		if(this.isInArray("3", WebappManager.getInstance().getApps())){		
			if (!"0".equals(WebappManager.getInstance().getApp(WebappManager.getInstance().getCurrentWebapp()))) {
				logger.error("this appID is "+WebappManager.getInstance().getApp(WebappManager.getInstance().getCurrentWebapp()));
				// These null checks stop the second init call (constructor, then @PostConstruct)
				// from starting a second pair of schedulers.
				if(null == initUnAuthUrlListExecutor){
					initUnAuthUrlListExecutor = Executors.newSingleThreadScheduledExecutor();
					// 立即初始化，失败后5秒重新初始化，直到获取到列表后此服务停止
					initUnAuthUrlListExecutor.scheduleWithFixedDelay(new InitUnAuthUrlListRunnable(), 0, 5, TimeUnit.SECONDS);
					logger.log(EcmLogLevel.NOTICE_LEVEL ,"[security-i] initUnAuthUrlListExecutor start!");
				}
				if(null == synUnAuthUrlListExecutor){
					synUnAuthUrlListExecutor = Executors.newSingleThreadScheduledExecutor();
					// 对比更新
					synUnAuthUrlListExecutor.scheduleWithFixedDelay(new SynUnAuthUrlListRunnable(), 60, 60, TimeUnit.SECONDS);
					logger.log(EcmLogLevel.NOTICE_LEVEL ,"[security-i] synUnAuthUrlListExecutor start!");
				}
			}
		}
    }

	@PreDestroy
	public void close() {
		// shutdownNow also interrupts a fetch in progress; either field may be null when init
		// skipped the schedulers.
		if (null != initUnAuthUrlListExecutor) {
			initUnAuthUrlListExecutor.shutdownNow();
			logger.log(EcmLogLevel.NOTICE_LEVEL ,"[security] initUnAuthUrlListExecutor stop!");
		}
		if (null != synUnAuthUrlListExecutor) {
			synUnAuthUrlListExecutor.shutdownNow();
			logger.log(EcmLogLevel.NOTICE_LEVEL ,"[security] synUnAuthUrlListExecutor stop!");
		}
	}
	
	/**
	 * Compares with exact string equality; a null url or null array gives false.
	 */
	private boolean isInArray(String url,String [] urlArray) {
        if (null != url && null != urlArray) {
        	for(String urlTmp : urlArray){
        		if(urlTmp.equals(url)){
        			return true;
        		}
        	}
        	return false;
        } else {
        	return false;
        }
    }
	
	/**
	 * Returns null on a missing RestTemplate, a RestClientException, a null response or a missing
	 * "urlArray" entry; only a present value yields an array.
	 */
	private static String [] getUnauthorizedUrl(){
		if(null == restTemplate){
			logger.error("[security-i] this class restTemplate is null");
			return null;
		}
		logger.info("[portal] getUnauthorizedUrl() enter. ");
		BasicResponse basicResponse = null;
		String unauthorizedUrl = WebappManager.getInstance().getUrl("3", "/license/unauthorize");
		try {
			basicResponse = restTemplate.postForObject(unauthorizedUrl, new BasicRequest(),
					BasicResponse.class);
		} catch (RestClientException e) {
			logger.error("[security-i] get unauthorizedUrl from license failure. " + e.toString());
			return null;
		}
		if (null == basicResponse) {
			logger.error("[security-i] get unauthorizedUrl from license failure, response is null");
			return null;
		}
		String urlArray = basicResponse.get("urlArray");
		logger.info("[security-i] getUnauthorizedUrl(), urlArray: " + urlArray);
		logger.error("[security-i] urlArray = "+urlArray);
		if(null == urlArray){
			return null;
		}
		// A value like "/a.do,/b.do" gives ["/a.do", "/b.do"]; an empty value gives a one-element
		// array holding "".
		String [] result = urlArray.split(",");
		logger.error("[security-i] result = "+result.length);
		return result;
		
	}

	/**
	 * Catching every exception keeps the fixed-delay schedule alive, since an exception escaping
	 * run would stop later runs; shutdown is called only once a non-null list arrives.
	 */
	private final  class InitUnAuthUrlListRunnable implements Runnable {

		@Override
		public void run() {
			try {
				unAuthUrlList = getUnauthorizedUrl(); 
				if(null != unAuthUrlList){
					logger.log(EcmLogLevel.NOTICE_LEVEL ,"[security] initUnAuthUrlListExecutor success stop!");
					initUnAuthUrlListExecutor.shutdown();
				}
			} catch (Exception e) {
				logger.error("initUnAuthUrlListRunnable error : " + e.toString());
			}
		}
	}
	
	/**
	 * Takes the fetched list when none is held or the lengths differ. Otherwise it replaces the
	 * list if any held entry is missing from the fetched one, e.g. held ["/a","/b"] against
	 * fetched ["/a","/c"]. If the fetch returns null while a non-empty list is held, isInArray
	 * reports false and the held list becomes null.
	 */
	private final class SynUnAuthUrlListRunnable implements Runnable{
		
		public void run() {
            try {
            	String [] urlList = getUnauthorizedUrl();
            	if(null == unAuthUrlList){
            		unAuthUrlList = urlList;
            		return;
            	}
            	if(null != urlList){
            		if(unAuthUrlList.length != urlList.length){
            			unAuthUrlList = urlList;
            			return;
            		}
            	}
            	boolean flag = false;
            	for(String url : unAuthUrlList){
            		if(!isInArray(url,urlList)){
            			flag = true;
            			break;
            		}
            	}
            	if(flag){
            		logger.log(EcmLogLevel.NOTICE_LEVEL,"[security] syn unauth url list!");
            		unAuthUrlList = urlList;
            	}
            } catch (Exception e) {
                logger.error("synUnAuthUrlListRunnable error : " + e.toString());
            }
        }
		
	}

}
