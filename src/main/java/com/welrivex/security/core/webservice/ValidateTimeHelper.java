/*
 * Checks whether a client timestamp, in seconds since the epoch, lies within a tolerance window
 * around the server clock. The window defaults to 300 seconds in the past and 120 seconds in the
 * future. The bounds are read once, when the singleton is first created, from the properties file
 * at TIME_PARAM_RELATIVE_PATH. A missing file or a bad number leaves the defaults in place, or
 * keeps a bound that was already parsed.
 */
package com.welrivex.security.core.webservice;

import com.welrivex.security.core.util.Log4jUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * 校验时间范围，一次校验来自白名单内客户顺端的时间戳是否有效
 * 第一次获取配置文件里的配置值
 */
public class ValidateTimeHelper implements WebserviceConstant {
	private static final Log4jUtil LOGGER = Log4jUtil.getLogger(ValidateTimeHelper.class);
	
	private long beginTimeDiff = 300L;	// 逆向时间差大于该差值(单位：秒)则校验失败
	private long endTimeDiff = 120L;	//正向时间差大于该差值(单位：秒)则校验失败
	
	/**
	 * Holder class initialization gives lazy creation on the first getInstance, and the JVM runs
	 * it only once across threads.
	 */
	private static class SingletonHolder {
		static ValidateTimeHelper instance = new ValidateTimeHelper();
	}
	
	private ValidateTimeHelper() {
		initTimeValid();
	}
	
	public static ValidateTimeHelper getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 校验时间戳是否有效, 时间戳是自从 UTC 1970 年 1 月 1 日 0 时 0 分 0 秒所经过的时间数
	 * @param timestamp
	 * @return
	 */
	public boolean validateTime(String timestamp) {
		try {
			// Null or non-numeric input makes parseLong throw NumberFormatException, and the
			// timestamp is rejected.
			long time = Long.parseLong(timestamp);
			long systemCurrentUtcTime = new Date().getTime() / 1000;// 当前系统UTC时间
			// Both bounds are exclusive. With the defaults and a server time of 1000, the
			// timestamp must be above 700 and below 1120.
			return ((beginTimeDiff > (systemCurrentUtcTime - time)) & ((time - systemCurrentUtcTime) < endTimeDiff));
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * 初始化校验时间的配置参数
	 */
	@SuppressWarnings("resource")
	private  void initTimeValid(){
		FileInputStream fileInputStream = null;
		try{
			fileInputStream = new FileInputStream(TIME_PARAM_RELATIVE_PATH);
			Properties pro = new Properties();
			pro.load(fileInputStream);
			
			String timeValid = pro.getProperty("BeginValidRange");
			if(timeValid!=null)
			{
				beginTimeDiff = Long.parseLong(timeValid);
			}
			
			timeValid = pro.getProperty("EndValidRange");
			if(timeValid!=null)
			{
				endTimeDiff = Long.parseLong(timeValid);
			}
		}catch (NumberFormatException e) {
			LOGGER.error("[security-i webservice]time format of the config file is wrong");
		}
		catch (FileNotFoundException e) {
			LOGGER.error("[security-i webservice]Time valid config file can't be found");
		}catch (IOException e) {
			LOGGER.error("[security-i webservice]file I/O is abnormal!");
		}finally{
			if(null!=fileInputStream){
				try {
					fileInputStream.close();
				} catch (IOException e) {
					LOGGER.error("[security-i webservice]file I/O is abnormal!");
				}
			}
		}
	}
	
}
