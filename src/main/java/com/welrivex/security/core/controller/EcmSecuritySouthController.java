/*
 * Keeps the host caches held by HardwareHostCheck current and lets callers change them over HTTP.
 * init() starts four single-thread schedulers: a valid-host refresh every 1800 s, a
 * registration-plus-refresh retried every 5 s until both succeed, an extern host file load retried
 * every 5 s until it succeeds, and an extern host reload every 300 s. The two retrying tasks shut
 * their own pool down once they succeed. The handlers under /sec/core/southctrl refresh the host
 * list or add, remove or reload extern hosts, and return result 0 on success or -1 on failure.
 * stop() shuts all four pools down when the bean is destroyed.
 */
package com.welrivex.security.core.controller;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.log.EcmLogLevel;
import com.welrivex.security.core.common.HardwareHostCheck;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("sec-ecmSecuritySouthController")
@RequestMapping("/sec/core/southctrl")
public class EcmSecuritySouthController {

    /**
     * Seconds between retries of hardware registration and host refresh; it is also the initial
     * delay, so the first attempt runs 5 s after init.
     */
    private static final int REG_HARDWARE_PERIOD = 5;
    
    /**
     * Seconds between scheduled refreshes of the valid host cache; because the initial delay
     * equals the period, the first refresh comes 1800 s (30 minutes) after init.
     */
    private static final int CHECK_HOST_PERIOD = 1800;

    /**
     * Seconds between attempts to load the extern host list from file; the attempts stop at the
     * first success.
     */
    private static final int INIT_EXTERN_SERVER_PERIOD = 5;
    
    /**
     * Seconds between reloads of the extern host list; this task keeps running until stop().
     */
    private static final int READ_EXTERN_SERVER_PERIOD = 300;
    
    private static final Logger LOG = Logger.getLogger(
            EcmSecuritySouthController.class);
    
    /**
     * Each pool is single-threaded and runs one fixed-delay task. The two self-stopping tasks read
     * their own pool field through the enclosing instance, and init() assigns each field before
     * scheduling on it, so the task sees a non-null pool.
     */
    private ScheduledExecutorService secScheduledHostPool = null;

    private ScheduledExecutorService secScheduledRegHwmPool = null;
    
    /**
     * 外部服务器列表定时初始化线程
     */
    private ScheduledExecutorService scheduleInitExternServerPool = null;
    
    /**
     * 外部服务器列表定时读取线程
     */
    private ScheduledExecutorService scheduleReadExternServerPool = null;

    /**
     * 启动各定时线程
     */
    @PostConstruct
    public void init() {
        LOG.debug("[security] init() enter");
        LOG.log(EcmLogLevel.NOTICE_LEVEL, "[security] start scheduled synValidHost service thread!");
        // With scheduleWithFixedDelay the delay counts from the end of one run to the start of the
        // next, so runs never overlap. An exception thrown out of a run cancels all later runs,
        // which is why the two host tasks catch Exception.
        secScheduledHostPool = Executors.newSingleThreadScheduledExecutor();
        secScheduledHostPool.scheduleWithFixedDelay(
                new SecScheduleGetValidHostRunnable(),
                CHECK_HOST_PERIOD, CHECK_HOST_PERIOD, TimeUnit.SECONDS);
        
        LOG.log(EcmLogLevel.NOTICE_LEVEL, "[security] start scheduled regHwmMsg service thread!");
        secScheduledRegHwmPool = Executors.newSingleThreadScheduledExecutor();
        secScheduledRegHwmPool.scheduleWithFixedDelay(
                new SecScheduleRegHwmMsgRunnable(),
                REG_HARDWARE_PERIOD, REG_HARDWARE_PERIOD, TimeUnit.SECONDS);
        
        scheduleInitExternServerPool = Executors.newSingleThreadScheduledExecutor();
        scheduleInitExternServerPool.scheduleWithFixedDelay(
                new ScheduleInitExternServerList(),
                INIT_EXTERN_SERVER_PERIOD, INIT_EXTERN_SERVER_PERIOD, TimeUnit.SECONDS);
        LOG.log(EcmLogLevel.NOTICE_LEVEL, "[security] init scheduleInitExternServerPool success.");
        
        scheduleReadExternServerPool = Executors.newSingleThreadScheduledExecutor();
        scheduleReadExternServerPool.scheduleWithFixedDelay(
                new ScheduleReadExternServerList(),
                READ_EXTERN_SERVER_PERIOD, READ_EXTERN_SERVER_PERIOD, TimeUnit.SECONDS);
        LOG.log(EcmLogLevel.NOTICE_LEVEL, "[security] init scheduleReadExternServerPool success.");
        
        LOG.debug("[security] init() leave");
    }
    
    @RequestMapping(value = "/addhost")
    @ResponseBody
    public BasicResponse addHost(@RequestBody BasicRequest request) {
        LOG.debug("[security] addHost() enter. ");
        // The request body is not read; an added host is picked up by pulling the whole host list
        // from hardware again, giving result 0 on success or -1 if the refresh reports failure.
        BasicResponse response = new BasicResponse();
        
        // Refresh host cache
        boolean result = HardwareHostCheck.getHostsInfoFromHardware();
        if (!result) {
            LOG.error("[security] Refresh host error, when add host. ");
            response.setResult(-1);
            
            return response;
        }
        
        response.setResult(0);
        
        return response;
    }
    
    @RequestMapping(value = "/delhost")
    @ResponseBody
    public BasicResponse delHost(@RequestBody BasicRequest request) {
        LOG.debug("[security] delHost() enter. ");
        BasicResponse response = new BasicResponse();
        
        // Works like addHost: a deleted host disappears through a full refresh, not by removing
        // one entry.
        boolean result = HardwareHostCheck.getHostsInfoFromHardware();
        if (!result) {
            LOG.error("[security] Refresh host error, when delete host. ");
            response.setResult(-1);
            
            return response;
        }
        
        LOG.debug("[security] delHost() leave. ");
        
        response.setResult(0);
        return response;
    }
    
    /**
     * 根据操作类型对外部服务器列表进行相应操作
     * @param request req
     * @return response
     */
    @RequestMapping(value = "/modexternhostlist")
    @ResponseBody
    public BasicResponse modExternHostList(@RequestBody BasicRequest request) {
        LOG.info("[security] modExternHostList() enter. ");
        BasicResponse response = new BasicResponse();
        
        if (null == request) {
            LOG.error("[security] input request is null. ");
            response.setResult(-1);
            response.setResultDesc("input request is null");
            
            return response;
        }
        
        // Keys are case-sensitive, so the command must come under "cmd" and the address under
        // "IP". An IP is required for every command, so a "refresh" with no IP still returns -1
        // with "input ip is null".
        String cmd = request.get("cmd");
        String ip = request.get("IP");
        if (null == cmd || cmd.equals("")) {
            LOG.error("[security] input cmd is null. ");
            response.setResult(-1);
            response.setResultDesc("input cmd is null");
            
            return response;
        }
        if (null == ip || ip.equals("")) {
            LOG.error("[security] input ip is null. ");
            response.setResult(-1);
            response.setResultDesc("input ip is null");
            
            return response;
        }
        
        // Commands match exactly, so "Add" or "ADD" falls through to "cmd is not exsit". A failure
        // sets -1 plus a description; a success sets only result 0.
        if (cmd.equals("add")) {
            if (HardwareHostCheck.addExternHost(ip)) {
                response.setResult(0);
            } else {
                response.setResult(-1);
                response.setResultDesc("add host ip error");
            }
           
        } else if (cmd.equals("rmv")) {
            if (HardwareHostCheck.rmvExternHost(ip)) {
                response.setResult(0);
            } else {
                response.setResult(-1);
                response.setResultDesc("remove host ip error");
            }
            
        } else if (cmd.equals("refresh")) {
            // "refresh" ignores the ip and reloads the whole extern list, which is the same call
            // the 300 s task makes.
            if (HardwareHostCheck.getExternHostsInfoFromSecurity()) {
                response.setResult(0);
            } else {
                response.setResult(-1);
                response.setResultDesc("refresh host ip error");
            }
        } else {
            response.setResult(-1);
            response.setResultDesc("cmd is not exsit");
        }
        LOG.info("[security] modExternHostList() leave. ");
        return response;
    }
    /**
     * 定时刷新有效host的线程
     */
    private static final class SecScheduleGetValidHostRunnable implements
            Runnable {

        @Override
        public void run() {
            // The class is static because it touches no pool field. It runs until stop(), and a
            // refresh that fails or throws is only logged, so the schedule keeps going.
            try {
                if (!HardwareHostCheck.getHostsInfoFromHardware()) {
                    LOG.error("[security] Timing refresh valid host error");
                }
            } catch (Exception e) {
                LOG.error("[security] refresh valid host error : " + e.toString());
            }
        }
    }
    
    /**
     * The class is non-static so it can reach secScheduledRegHwmPool. Both calls run on every
     * attempt, so a refresh is tried even when registration fails.
     */
    private final class SecScheduleRegHwmMsgRunnable implements
            Runnable {

        @Override
        public void run() {
            try {
                boolean regResult = HardwareHostCheck.regHwmRegUrl();
                
                boolean refreshResult = HardwareHostCheck.getHostsInfoFromHardware();
                
                // The pool shuts down only when both calls succeed. shutdown() lets this run
                // finish and cancels the periodic task; for example, a registration that fails at
                // 5 s is retried at 10 s, 15 s and so on until one pass succeeds.
                if (regResult && refreshResult) {
                    LOG.info("[security] scheduleRegHwmMsg success.");
                    if (null != secScheduledRegHwmPool) {
                        LOG.log(
                                EcmLogLevel.NOTICE_LEVEL,
                                "[security] stop scheduled regHwmMsg service thread.");
                        secScheduledRegHwmPool.shutdown();
                    }
                }
            } catch (Exception e) {
                LOG.error("[security] Refresh valid host or regist error : "
                                + e.toString());
            }
        }
    }
    
    /**
     * 定时初始化线程
     */
    private final class ScheduleInitExternServerList implements
            Runnable {

        @Override
        public void run() {
            // Uses the same self-stopping pattern as the registration task: it retries every 5 s
            // until the file load returns true, then shuts down its own pool.
            boolean result = HardwareHostCheck.getExternHostFromFile();
            if (result) {
                if (null != scheduleInitExternServerPool) {
                    LOG.log(EcmLogLevel.NOTICE_LEVEL,"[websvrsec] stop scheduled init externServerList thread.");
                    scheduleInitExternServerPool.shutdown();
                }
            }
        }
    }
    
    private static final class ScheduleReadExternServerList implements
            Runnable {

        @Override
        public void run() {
            // Runs every 300 s for the life of the service; a false result is logged and the next
            // run tries again.
            boolean result = HardwareHostCheck.getExternHostsInfoFromSecurity();
            if (!result) {
                LOG.error("[websvrsec] read externServerList error.");
            }
        }
    }

    /**
     * 服务停止时调用
     */
    @PreDestroy
    public void stop() {
        // Stop scheduled Thread which get valid host list
        if (null != secScheduledHostPool) {
            // shutdownNow interrupts a refresh or registration that is running, while the two
            // extern pools use shutdown and let a running load finish. Shutting down a pool that
            // its task already stopped has no further effect.
            secScheduledHostPool.shutdownNow();
            LOG.log(EcmLogLevel.NOTICE_LEVEL,"stop scheduled thread success");
        }
        
        // Stop scheduled registry thread
        if (null != secScheduledRegHwmPool) {
            secScheduledRegHwmPool.shutdownNow();
            LOG.log(EcmLogLevel.NOTICE_LEVEL,"stop scheduled regHwmMsg service thread success");
        }
        
        // Stop scheduled init server list thread
        if (null != scheduleInitExternServerPool) {
            scheduleInitExternServerPool.shutdown();
            LOG.log(EcmLogLevel.NOTICE_LEVEL,"stop scheduleInitExternServerPool success");
        }
        
        // Stop scheduled read server list thread
        if (null !=scheduleReadExternServerPool) {
            scheduleReadExternServerPool.shutdown();
            LOG.log(EcmLogLevel.NOTICE_LEVEL,"stop scheduleReadExternServerPool success");
        }
    }
}
