/*
 * Holds two process-wide sets of server IPs in static maps: application hosts fetched from the
 * hardware service, and external servers that come from the security service, a local list file,
 * or single add and remove calls. The static restTemplate is filled when Spring injects the bean,
 * and the methods that post requests need that to have happened first. Updates to each map are
 * serialized through its own lock, HOSTLOCK or EXTERNHOSTLOCK. Each bulk refresh builds the new
 * set first and only then writes it into the shared map. regHwmRegUrl registers callback URLs with
 * the hardware service for server additions and removals.
 */
package com.welrivex.security.core.common;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 硬件服务器校验
 */
@Service
public class HardwareHostCheck {

	private static final Log4jUtil log = Log4jUtil.getLogger(HardwareHostCheck.class);

	//用来串行维护 hostCache 信息
	private static final Lock HOSTLOCK = new ReentrantLock();
	
	//用来串行维护 externHostCache 信息
	private static final Lock EXTERNHOSTLOCK = new ReentrantLock();

	/**
	 * Static so the static methods can use it; it stays null until setRestTemplate runs.
	 */
	private static RestTemplate restTemplate = null;

	/**
	 * 主机列表, key, value 都是主机IP
	 */
	private static Map<String, String> hostCache = new ConcurrentHashMap<String, String>();

	//外部服务器IP列表
	private static Map<String, String> externHostCache = new ConcurrentHashMap<String, String>();
	
	@Autowired
	public void setRestTemplate(@Qualifier("restTemplate") RestTemplate template)
	{
		// Only the first injected template is kept; later instances of this bean leave it
		// unchanged.
		if (null == HardwareHostCheck.restTemplate)
		{
			HardwareHostCheck.restTemplate = template;
		}
	}

	/**
	 * 获取主机列表
	 * @return Map<String, String> <IP, IP>
	 */
	public synchronized static Map<String, String> getHostCache()
	{
		// Returns the live map, not a copy, so callers see later refreshes.
		return hostCache;
	}
	
	/**
	 * 获取外部服务器列表
	 * @return Map<String, String> <IP, IP>
	 */
	public static Map<String, String> getExternHostCache()
	{
		try
		{
			EXTERNHOSTLOCK.lock();
			// Like getHostCache, this returns the live map itself.
			return externHostCache;
		}
		finally
		{
			EXTERNHOSTLOCK.unlock();
		}
	}

	/**
	 * 从硬件安全管理器中获取主机列表
	 * @return boolean(true -- 成功; false -- 失败)
	 */
	public synchronized static boolean getHostsInfoFromHardware()
	{
		log.debug("[security] getHostsInfoFromHardware() enter. ");

		MapListResponse mapListResponse = null;
		BasicRequest basicRequest = new BasicRequest();
		basicRequest.put("cmd", "queryserver");
		basicRequest.put("flag", "srv_identifiers");

		String url = WebappManager.getInstance().getUrl("hardware", "/hardware/serverconf/server/query");

		log.info("[security] url: " + url);
		try
		{
			// A RestClientException ends the call with false and leaves hostCache unchanged.
			mapListResponse = restTemplate.postForObject(url, basicRequest,
					MapListResponse.class);
		}
		catch(RestClientException e)
		{
			log.error("[security] get Hosts Info from hardware failure. " + e.toString());
			return false;
		}

		// A result of 1 or more counts as success. An empty item list is still reported as true
		// but keeps the old hosts.
		if (null != mapListResponse && (1 <= mapListResponse.getResult()))
		{
			if(null != mapListResponse.getItems() && !mapListResponse.getItems().isEmpty())
			{
				try
				{
					HOSTLOCK.lock();

					// The new list is gathered first and then replaces the old entries under
					// HOSTLOCK, so readers never see an empty or partial map. An empty reply never
					// gets here, so the previous list is kept instead of wiped.
					Map<String, String> hosts = new HashMap<String, String>();

					Collection<Item> items = mapListResponse.getItems();

					Iterator<Item> iterator = items.iterator();

					Item item = null;
					StringBuilder ipLog = new StringBuilder();
					String ip = "";

					while (iterator.hasNext())
					{
						item = iterator.next();

						// Key and value are the same IP, so an IP that appears twice in the reply
						// becomes one entry.
						ip = item.get("IP");

						hosts.put(ip, ip);

						ipLog.append(ip).append(",");
					}
					hostCache.putAll(hosts);
					// retainAll on the key view drops hosts missing from the reply: old {a,b} and
					// reply {b,c} give {b,c}.
					hostCache.keySet().retainAll(hosts.keySet());

					log.info("[security] AppServer List: " + ipLog.toString());
				}
				finally
				{
					HOSTLOCK.unlock();
				}
			}
			else
			{
				log.log(EcmLogLevel.NOTICE_LEVEL,
						"[security] Get Hosts Info from hardware, the result is empty.");
			}

			log.debug("[security] getHostsInfoFromHardware() leave. ");

			return true;
		}

		// Reached when the reply is null or its result is below 1.
		log.log(EcmLogLevel.NOTICE_LEVEL, "[security] get Hosts Info from hardware failure. The result is null.");
		log.debug("[security] getHostsInfoFromHardware() leave. ");
		return false;
	}

	/**
	 * 注册事件通知，向hardware服务注册，告知改变server后自动调用url
	 * @return true--注册通知成功，false--注册通知失败
	 */
	public static boolean regHwmRegUrl()
	{
		log.debug("[security] regHwmRegUrl() enter.");

		BasicRequest basicRequest = new BasicRequest();
		basicRequest.put("cmd", "regserverntf");
		// The module name is "websvr" followed by the current webapp name.
		basicRequest.put("module_name", "websvr" + WebappManager.getInstance().getCurrentWebapp());
		basicRequest.put("afteraddserver", CoreConstant.HARDWARE_ADD_HOST_URL);
		basicRequest.put("afterrmvserver", CoreConstant.HARDWARE_DEL_HOST_URL);

		log.info("[security] addhost url is: " + CoreConstant.HARDWARE_ADD_HOST_URL);
		log.info("[security] delhost url is: " + CoreConstant.HARDWARE_DEL_HOST_URL);
		log.info("[security] regHwmRegUrl is: " + CoreConstant.HARDWARE_REG_SERVER_URL);

		BasicResponse bResponse = null;
		try
		{
			bResponse = restTemplate.postForObject(CoreConstant.HARDWARE_REG_SERVER_URL, basicRequest, BasicResponse.class);
			// Only a result of exactly 0 counts as success, unlike the query methods, which test
			// for 1 or more or for anything but -1.
			if (0 != bResponse.getResult())
			{
				log.error("[security] regHwmRegUrl failed, url is: " + CoreConstant.HARDWARE_REG_SERVER_URL);
				return false;
			}
		}
		catch(RestClientException e)
		{
			log.error("[security] regHwmRegUrl failed, url is: " + CoreConstant.HARDWARE_REG_SERVER_URL + ". " + e.toString());
			return false;
		}

		log.debug("[security] regHwmRegUrl() leave.");

		return true;
	}
	
	/**
	 * 添加外部服务器IP
	 * @param ip 主机IP
	 * @return boolean(true -- 成功; false -- 失败)
	 */
	public static boolean addExternHost(String ip)
	{
		// Null or blank input is rejected with false. Otherwise the result is true, even when the
		// IP is already present.
		if (null == ip || ip.trim().equals(""))
		{
			log.error("[websvrsec] input ip is null");
			return false;
		}
		try
		{
			EXTERNHOSTLOCK.lock();
			if (!externHostCache.containsKey(ip))
			{
				externHostCache.put(ip,ip);
			}
		}
		finally
		{
			EXTERNHOSTLOCK.unlock();
		}
		return true;
	}
	
	/**
	 * 删除外部服务器IP
	 * @param ip 外部服务器IP
	 * @return boolean(true -- 成功; false -- 失败)
	 */
	public static boolean rmvExternHost(String ip)
	{
		// Removing an IP that is not present still returns true.
		if (null == ip || ip.trim().equals(""))
		{
			log.error("[websvrsec] input ip is null");
			return false;
		}
		try
		{
			EXTERNHOSTLOCK.lock();
			externHostCache.remove(ip);
		}
		finally
		{
			EXTERNHOSTLOCK.unlock();
		}
		return true;
	}
	
	/**
	 * 从配置文件读取外部服务器列表
	 * @return boolean(true -- 成功; false -- 失败)
	 */
	public static boolean getExternHostFromFile()
	{
		boolean result = false;
		File file = new File(getExternServerFile());
		// A missing file returns false and leaves externHostCache as it was.
		if (!file.exists())
		{
			log.error("[websvrsec] externServerList file is not exist:" + file);
			return false;
		}
		InputStreamReader ins = null;
		String strLine = null;
		StringBuilder lineBuf = null;
		String[] server = null;
		String ip = null;
		Map<String,String> externServerMap = new ConcurrentHashMap<String, String>();
		int iChar = 0;
		char cChar = ' ';
		try
		{
			ins = new InputStreamReader(new FileInputStream(file));
			// Each outer pass reads one line, character by character, up to '\n', decoded with the
			// platform default charset. iChar keeps the last read value, so -1 after a pass marks
			// the end of the file.
			while (true)
			{
				lineBuf = new StringBuilder("");
				strLine = null;
				while ((iChar = ins.read()) != -1)
				{
					cChar = (char)iChar;
					if (cChar != '\n')
					{
						lineBuf.append(cChar);
					}
					else
					{
						break;
					}
				}
				
				// trim drops a trailing '\r' and any surrounding spaces. A blank line that is not
				// at the end of the file falls through both branches and is skipped.
				strLine = lineBuf.toString().trim();
				if(!strLine.equals(""))
				{
					// 每行三列，以空格分隔，第二列为IP
					server = strLine.split(" ");
					if(CoreConstant.SERVER_ITEM_LENGTH != server.length)
					{
						log.error("[websvrsec] externServer info is error : " + strLine);
						// Moves on to the next line. A bad last line leads to one more pass that
						// reads nothing, and that pass reaches the end-of-file branch below.
						continue;
					}
					ip = server[CoreConstant.SERVER_ITEM_IP_INDEX];
					externServerMap.put(ip, ip);
				}
				else if (iChar == -1)
				{
					if (externServerMap.isEmpty())
					{
						log.info("[websvrsec] externServerList file is empty:" + file);
					}
					try
					{
						EXTERNHOSTLOCK.lock();
						// The whole set is replaced, so an empty file clears the external servers
						// and still returns true.
						externHostCache.clear();
						externHostCache.putAll(externServerMap);
					}
					finally
					{
						EXTERNHOSTLOCK.unlock();
					}
					result = true;
					break;
				}
			}
		}
		catch (FileNotFoundException e)
		{
			log.error("[websvrsec] externServerList file is not found:" + file + " : "+ e.toString());
			// Any read failure returns false. The map is written only in the end-of-file branch,
			// so it keeps its old contents.
			result = false;
		}
		catch (IOException e)
		{
			log.error("[websvrsec] externServerList file read error:" + file + " : " + e.toString());
			result = false;
		}
		finally
		{
			try
			{
				if (ins != null)
				{
					ins.close();
				}
			}
			catch (IOException e1)
			{
				log.error("[websvrsec] InputStreamReader close error : " + e1.toString());
			}
		}
		return result;
	}
	
	/**
	 * 从安全管理器中获取外部服务器列表
	 * @return boolean(true -- 成功; false -- 失败)
	 */
	public synchronized static boolean getExternHostsInfoFromSecurity()
	{
		log.debug("[security] getExternHostsInfoFromSecurity() enter. ");

		MapListResponse mapListResponse = null;
		BasicRequest basicRequest = new BasicRequest();
		String url = WebappManager.getInstance().getUrl("security", "/sec/externserver/list");

		log.info("[security] url: " + url);
		try
		{
			mapListResponse = restTemplate.postForObject(url, basicRequest,
					MapListResponse.class);
		}
		catch(RestClientException e)
		{
			log.error("[security] get Hosts Info from security failure. " + e.toString());
			return false;
		}

		// Any result other than -1 counts as success, a looser test than
		// getHostsInfoFromHardware's 1 or more.
		if (null != mapListResponse && (-1 != mapListResponse.getResult()))
		{
			try
			{
				// The lock is taken before the items are checked, so both the merge and the clear
				// below run under it.
				EXTERNHOSTLOCK.lock();

				if(null != mapListResponse.getItems() && !mapListResponse.getItems().isEmpty())
				{
					// Gathered first and then swapped in, so known servers never go missing.
					Map<String, String> hosts = new HashMap<String, String>();

					Collection<Item> items = mapListResponse.getItems();

					Iterator<Item> iterator = items.iterator();

					Item item = null;
					StringBuilder ipLog = new StringBuilder();
					String ip = "";

					while (iterator.hasNext())
					{
						item = iterator.next();

						ip = item.get("IP");
						
						hosts.put(ip, ip);

						ipLog.append(ip).append(",");
					}
					externHostCache.putAll(hosts);
					// Drops servers missing from the reply, the same merge as in
					// getHostsInfoFromHardware.
					externHostCache.keySet().retainAll(hosts.keySet());

					log.info("[security] externServer List: " + ipLog.toString());
				}
				else
				{
					// Unlike the hardware query, an empty or missing item list here removes every
					// external server.
					externHostCache.clear();
					log.info("[security] externServer list is null.");
				}
			}
			finally
			{
				EXTERNHOSTLOCK.unlock();
			}
			return true;
		}

		log.log(EcmLogLevel.NOTICE_LEVEL, "[security] get Hosts Info from security failure.");
		return false;
	}
	
	/**
	 * 获取外部服务器配置文件名
	 * @return String 文件名
	 */
	private static String getExternServerFile()
	{
		// A fixed absolute path; getExternHostFromFile reads only this file.
		return "/opt/webserver/workspaces/common/config/externserverlist";
	}

}
