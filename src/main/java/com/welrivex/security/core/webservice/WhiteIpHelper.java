/*
 * Loads an IP whitelist from a file once, when the singleton is first requested, and answers
 * whether a given IPv4 address is on it. Lines are read one at a time, normalized and trimmed, and
 * then checked against either an exact four-octet pattern or an "a.b.*.*" wildcard pattern. Valid
 * lines are stored in memory without duplicates. A lookup first requires a valid four-octet
 * address, then accepts an exact entry or a wildcard entry whose first two octets match the
 * address's first two. The list is filled only by the constructor.
 */
package com.welrivex.security.core.webservice;

import com.welrivex.security.core.util.BoundedBufferedReader;
import com.welrivex.security.core.util.Log4jUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <br>
 * <p>
 * Description: [the class provides some service about the IP white list,
 * such as judge whether a accessing ip is in the white list]<br>
 * </p>
 */
public class WhiteIpHelper implements WebserviceConstant{
    
    private static final Log4jUtil LOGGER = Log4jUtil.getLogger(WhiteIpHelper.class);
    /**
     * Holds exact addresses and wildcard entries such as "10.1.*.*" in file order; it stays empty
     * if the file is missing or unreadable.
     */
    private List<String> configIP;
    
    /**
     * The instance, and with it the file read, is created lazily on the first getInstance call,
     * and class initialization makes this happen only once.
     */
    private static class SingletonHolder{
        private static WhiteIpHelper instance = new WhiteIpHelper();
    }

    private WhiteIpHelper(){
        initWhiteIPs();
    }

    public static WhiteIpHelper getInstance(){
        return SingletonHolder.instance;
    }
    
    /**
     * the method aims to load all the white ip configuration into memory
     */
    private void initWhiteIPs(){
        configIP = new ArrayList<String>();
        // WHITE_IP_RELATIVE_PATH comes from WebserviceConstant; a relative path resolves against
        // the process working directory.
        File file = new File(WHITE_IP_RELATIVE_PATH);
        if (!file.exists()) {
            LOGGER.error("[cas] IP file is not exist:" + file);
            return;
        }
        
        String line;
        InputStreamReader ins = null;
        BoundedBufferedReader br = null;
        try {
            ins = new InputStreamReader(new FileInputStream(file), "UTF-8");
            br = new BoundedBufferedReader(ins);
            
            while(null != (line = br.readLine())){
                // NFKC folds compatibility characters such as full-width digits into ASCII before
                // validation, so such lines can still pass the patterns.
                line = Normalizer.normalize(line, Normalizer.Form.NFKC).trim();
                if(line.isEmpty()){
                    LOGGER.error("content is empty");
                    continue;
                }
                String ip=line;
                // Lines that fail both formats are dropped with only a debug log; accepted lines
                // are stored verbatim.
                if(ipFormatJudge(ip)){
                    if(configIP.contains(ip)){
                        LOGGER.debug("[security] IP exits:" + ip);
                        continue;
                    } 
                    LOGGER.debug("[security] IP add success:" + ip);
                    configIP.add(ip);
                }
            }
            
        }catch (FileNotFoundException e){
            LOGGER.error("[security] IP file is not found:" + file + e.toString());
        } catch (IOException e) {
            LOGGER.error("[security] IP file read error:" + file + e.toString());
        } finally{
            // The two closes are attempted separately, so the stream reader still gets closed if
            // the buffered reader was never built or its close throws.
            try {
                if (br !=null){
                	br.close();
                }
            } catch (IOException e) {
                LOGGER.error("[security] BufferedReader close error!"+e.toString());
            }
            try {
                if (ins !=null){
                	ins.close();
                }
            } catch (IOException e) {
                LOGGER.error("[security] InputStreamReader close error!"+e.toString());
            }
        }
    }
   
    public boolean ipInWhiteList(String ip) {
        if(configIP.isEmpty()){
            LOGGER.debug("[security] no ip is configed in the ip config file");
            return false;
        }
        // Rebuilt on every call: for "10.1.*.*", splitting on ".*.*" leaves "10.1", which is the
        // prefix compared below.
        List<String> blurIpList=new ArrayList<String>();
        String[] ipPart;
        for(String entry:configIP){
            if(-1 != entry.indexOf("*")){
                ipPart=entry.split("\\.\\*\\.\\*");
                String ipPrefix=ipPart[0];
                blurIpList.add(ipPrefix);
            }
        }
        boolean ipFormat=accuracyMatch(ip);
        if(ipFormat){
            LOGGER.debug("[security] ip format right");
            if(configIP.contains(ip)){
                LOGGER.debug("[security] ip accuracy match success");
                return true;
            }
            else{
                ipPart=ip.split("\\.");
                String configIpPrefix=ipPart[0]+"."+ipPart[1];
                if(blurIpList.contains(configIpPrefix)){
                    LOGGER.debug("[security] ip blur match success");
                    return true;
                }
                else{
                    LOGGER.debug("[security] ip doesn't exist in IpWhileList");
                    return false;
                }
            }
        }
        else{
            LOGGER.error("[security] ip format wrong");
            return false;
        }
    }
    private boolean ipFormatJudge(String ip){
        if(-1== ip.indexOf("*")){
            if(accuracyMatch(ip)){
                LOGGER.debug("[security] ip accuracy match format : success");
                return true;
            }
            else {
                LOGGER.debug("[security] ip accuracy match format : fail");
                return false;
            }
        }
        else{
            if(blurMatch(ip)){
                LOGGER.debug("[security] ip blur match format : success");
                return true;
            }
            else{
                LOGGER.debug("[security] ip blur match format : fail");
                return false;
            }
        }
    }
    
    public boolean accuracyMatch(String ip){
        String regExprStr="^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9][0-9]|[0-9])(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9][0-9]|[0-9])){3}$";
        Pattern pattern = Pattern.compile(regExprStr);  
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }
    
    public boolean blurMatch(String ip){
        // Exactly two octets followed by exactly two ".*" segments are required, so "10.*.*.*" and
        // "10.1.2.*" are rejected.
        String regExprStr="^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9][0-9]|[0-9])(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9][0-9]|[0-9]))(\\.\\*){2}$";
        Pattern pattern = Pattern.compile(regExprStr);
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

}
