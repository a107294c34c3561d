/*
 * Reads security resources, their descriptions, role links and white-list entries from the
 * security schema through the JdbcTemplate that JdbcDaoSupport builds from its configured data
 * source. The resource queries share one shape: two subqueries over the resource and
 * language-description tables, one for language type 1 and one for language type 0, inner-joined
 * on resource id so each row carries both descriptions. Results are maps keyed by id or URL,
 * lists, or Integer arrays. Most methods catch DataAccessException and log it, leaving an empty
 * map, an empty array or null as the result, while the two count queries let it propagate.
 */
package com.welrivex.security.core.res.dao;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.security.core.common.CommonTools;
import com.welrivex.security.core.res.model.BasicIntRowMapper;
import com.welrivex.security.core.res.model.ResInfo;
import com.welrivex.security.core.res.model.ResInfoRowMapper;
import com.welrivex.security.core.res.model.SecAceInfoRowMapper;
import com.welrivex.security.core.res.model.SecurityAccessInfo;
import com.welrivex.security.core.util.Log4jUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * <应用资源的持久化>
 * 
 */
public class WebSvrSecResDaoImpl extends JdbcDaoSupport implements WebSvrSecResDao
{
    
    private static Log4jUtil logger = Log4jUtil.getLogger(WebSvrSecResDaoImpl.class);
    

    /** 
     * 加载当前应用的web层应用功能资源<资源id， 资源>
     *  
     * @return resInfoMap response 资源id到资源的映射
     */
    @Override
    public Map<Integer, ResInfo> getWebSvrSecRes()
    {
        logger.debug("[security] getWebSvrSecRes() enter");
        
        // 应用功能的平台信息
        StringBuilder resSql = new StringBuilder();
        // t1 holds each resource of the current webapp (sv_reserved8) with its language-type-1
        // description, and t2 supplies the language-type-0 description, returned as
        // sv_resourcedesc_zh. The inner join drops any resource that lacks either description row.
        resSql.append("select t1.*, t2.sv_resourcedesc as sv_resourcedesc_zh from ");
        resSql.append("(select res.i_resourceid, res.sv_resourceurl, res.i_resourcetype, ");
        resSql.append("res.i_resourcedescid, res.i_fresourceid, res.sv_icon, res.sv_qtip, res.i_reserved2, ");
        resSql.append("lan.sv_resourcedesc from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and res.sv_reserved8 = ? and i_languagetype = 1) t1, ");
        resSql.append("(select res.i_resourceid, lan.sv_resourcedesc ");
        resSql.append("from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and res.sv_reserved8 = ? and i_languagetype = 0) t2 ");
        resSql.append("where t1.i_resourceid = t2.i_resourceid ");
        logger.debug("[security] getWebSvrSecRes() resSql = " + resSql.toString());
        
        Map<Integer, ResInfo> resInfoMap = new HashMap<Integer, ResInfo>();
        List<ResInfo> resInfoList = null;
        try
        {
            // The webapp name fills both placeholders, one per subquery, so both sides are limited
            // to the same application.
            String currentWebapp = WebappManager.getInstance().getCurrentWebapp();
            resInfoList = this.getJdbcTemplate().query(resSql.toString(), new ResInfoRowMapper(),
                    new Object[] {currentWebapp, currentWebapp});
        }
        catch (DataAccessException e)
        {
            logger.error("[WebSvrSecResDaoImpl] getWebSvrSecRes() query error!" + e.toString());
        }
        // Reached when the query threw. Callers get an empty map rather than null, so a failure
        // looks the same as an application with no resources.
        if (null == resInfoList)
        {
            logger.error("[security]getWebSvrSecRes() null == resList");
            return resInfoMap;
        }
        
        // 资源id:ResInfo
        for (int i = 0; i < resInfoList.size(); i++)
        {
            // A later row overwrites an earlier one with the same id, so if a resource has two
            // descriptions of one language type, only the last joined row survives.
            resInfoMap.put(resInfoList.get(i).getIResourceId(), resInfoList.get(i));
        }
        
        logger.debug("[security] getWebSvrSecRes() end");
        return resInfoMap;
    }
    /** 
     * 加载当前应用带url的web层应用功能资源<资源url， 资源>
     *  
     * @return resInfoMap response 资源url到资源的映射
     */
    @Override
    public Map<String, ResInfo> getWebSvrSecUrlRes()
    {
        logger.debug("[security] getWebSvrSecUrlRes() enter");
        
        // 应用功能的平台信息
        StringBuilder resSql = new StringBuilder();
        resSql.append("select t1.*, t2.sv_resourcedesc as sv_resourcedesc_zh from ");
        resSql.append("(select res.i_resourceid, res.sv_resourceurl, res.i_resourcetype, ");
        resSql.append("res.i_resourcedescid, res.i_fresourceid, res.sv_icon, res.sv_qtip, res.i_reserved2, ");
        resSql.append("lan.sv_resourcedesc from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
        // Same query as getWebSvrSecRes, except both subqueries also drop rows whose i_reserved2
        // is 0, so only resources with a non-zero value are keyed by URL below.
        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and res.sv_reserved8 = ? and i_languagetype = 1 and res.i_reserved2!=0) t1, ");
        resSql.append("(select res.i_resourceid, lan.sv_resourcedesc ");
        resSql.append("from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and res.sv_reserved8 = ? and i_languagetype = 0 and res.i_reserved2!=0) t2 ");
        resSql.append("where t1.i_resourceid = t2.i_resourceid ");
        logger.error("[security] getWebSvrSecUrlRes() resSql = " + resSql.toString());
        
        Map<String, ResInfo> resInfoMap = new HashMap<String, ResInfo>();
        List<ResInfo> resInfoList = null;
        try
        {
            String currentWebapp = WebappManager.getInstance().getCurrentWebapp();
            resInfoList = this.getJdbcTemplate().query(resSql.toString(), new ResInfoRowMapper(),
                    new Object[] {currentWebapp, currentWebapp});
        }
        catch (DataAccessException e)
        {
            logger.error("[WebSvrSecResDaoImpl] getWebSvrSecUrlRes() query error!" + e.toString());
        }
        if (null == resInfoList)
        {
            logger.error("[security]getWebSvrSecUrlRes() null == resList");
            return resInfoMap;
        }
        
        // 资源url:ResInfo
        for (int i = 0; i < resInfoList.size(); i++)
        {
            // When two resources share a URL, only the one read last is kept, and HashMap accepts
            // a null URL as a key.
            resInfoMap.put(resInfoList.get(i).getStrResourceUrl(), resInfoList.get(i));
        }
        logger.debug("[security] resInfoMap.size() is "+ resInfoMap.size());
        
        logger.debug("[security] getWebSvrSecUrlRes() end");
        return resInfoMap;
    }
    /**
     * Like getWebSvrSecRes but not limited to the current webapp: both subqueries filter on
     * i_reserved1 = 0 instead, so the query takes no parameters. A failure gives an empty map, and
     * for a duplicate id the last row wins.
     */
    public Map<Integer, ResInfo> getAllWebSvrSecRes()
    {
        logger.debug("[security] getAllWebSvrSecRes() enter");
        
        // 应用功能的平台信息
        StringBuilder resSql = new StringBuilder();
        resSql.append("select t1.*, t2.sv_resourcedesc as sv_resourcedesc_zh from ");
        resSql.append("(select res.i_resourceid, res.sv_resourceurl, res.i_resourcetype, ");
        resSql.append("res.i_resourcedescid, res.i_fresourceid, res.sv_icon, res.sv_qtip, res.i_reserved2, ");
        resSql.append("lan.sv_resourcedesc from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and res.i_reserved1 = 0 and i_languagetype = 1) t1, ");
        resSql.append("(select res.i_resourceid, lan.sv_resourcedesc ");
        resSql.append("from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and res.i_reserved1 = 0 and i_languagetype = 0) t2 ");
        resSql.append("where t1.i_resourceid = t2.i_resourceid ");
        logger.debug("[security] getWebSvrSecRes() resSql = " + resSql.toString());
        
        Map<Integer, ResInfo> resInfoMap = new HashMap<Integer, ResInfo>();
        List<ResInfo> resInfoList = null;
        try
        {
            resInfoList = this.getJdbcTemplate().query(resSql.toString(), new ResInfoRowMapper());
        }
        catch (DataAccessException e)
        {
            logger.error("[WebSvrSecResDaoImpl] getAllWebSvrSecRes() query error!" + e.toString());
        }
        if (null == resInfoList)
        {
            logger.error("[security]getAllWebSvrSecRes() null == resList");
            return resInfoMap;
        }
        
        // 资源id:ResInfo
        for (int i = 0; i < resInfoList.size(); i++)
        {
            resInfoMap.put(resInfoList.get(i).getIResourceId(), resInfoList.get(i));
        }
        
        logger.debug("[security] getAllWebSvrSecRes() end");
        return resInfoMap;
    }

    /**
     * Returns the ids of the resources linked to roleId in tbl_sm_res_of_role_gather, one entry
     * per link row.
     */
    public Integer[] getResIdByWebSvrSecRoleId(int roleId)
    {
        logger.debug("[security] getRoleByWebSvrSecResId() enter");
        StringBuilder resByRoleSql = new StringBuilder("select rr.i_resourceid ");
        resByRoleSql
            .append("from security.tbl_sm_res_of_role_gather rr where "
                +" rr.i_roleid=?");
        logger.debug("[security] getRoleByWebSvrSecResId() roleByResSql = " + resByRoleSql.toString());
        List<Integer> resIdList = null;

        try
        {
            // The role id is the only bind argument, and BasicIntRowMapper turns each returned row
            // into one Integer, so a role linked to resources 10 and 12 yields two entries.
            resIdList =  getJdbcTemplate().query(resByRoleSql.toString(),new Integer[]{roleId}, new BasicIntRowMapper());
        }
        catch (DataAccessException e)
        {
            logger.error("query sql error : " + e.toString());
        }
        
        // CommonTools converts the boxed list into the Integer array handed back to the caller.
        Integer[] resIdArray = CommonTools.getInstance().intListToIntArray(resIdList);
        
        logger.debug("[security] getRoleIdByWebSvrSecResId() end");
        return resIdArray;
    }
    
    /** 
     * 根据web层应用功能资源id获取相关角色id
     *  
     * @param resId
     * @return Integer[] response
     * 应用功能对应的角色列表
     */
    public Integer[] getRoleIdByWebSvrSecResId(int resId)
    {
        logger.debug("[security] getRoleByWebSvrSecResId() enter");
        StringBuilder roleByResSql = new StringBuilder("select rr.i_roleid ");
        roleByResSql
                .append("from security.tbl_sm_res_of_role_gather rr where "
                        +" rr.i_resourceid=?");
        logger.debug("[security] getRoleByWebSvrSecResId() roleByResSql = " + roleByResSql.toString());
        List<Integer> roleIdList = null;

        try
        {
            // The resource id is the only bind argument, and each returned row yields one role id:
            // a resource linked to roles 3 and 7 gives both ids, in the order the database returns
            // them.
            roleIdList =  getJdbcTemplate().query(roleByResSql.toString(),new Integer[]{resId}, new BasicIntRowMapper());
        }
        catch (DataAccessException e)
        {
            logger.error("query sql error : " + e.toString());
        }
        // Only a failed query leaves the list null, and callers then get a zero-length array
        // rather than null.
        if (null == roleIdList)
        {
            logger.error("getRoleByWebSvrSecResId() null == roleList");
            return new Integer[0];
        }
        
        Integer[] roleIdArray = CommonTools.getInstance().intListToIntArray(roleIdList);
        
        logger.debug("[security] getRoleIdByWebSvrSecResId() end");
        return roleIdArray;
    }
    
   
    /**
     * Counts every row of the resource-role link table, with no filter. queryForInt is called
     * outside any try block, so a DataAccessException reaches the caller.
     */
    @Override
	public int getResRoleGatherCount() {
    	logger.debug("[security] getRoleByWebSvrSecResId() enter");
    	String sql = "select count(*) from security.tbl_sm_res_of_role_gather";
		return getJdbcTemplate().queryForInt(sql);
	}
    
    
    /**
     * 统计用户自定义资源的总数
     * 
     * @return int
     */
    private int getResinfoDiyCount() {
    	// Used only to choose which description query getMenuWebSvrSecRes runs, and an exception
    	// thrown here propagates out of that method.
    	logger.debug("[security] getResinfoDiyCount() enter");
    	String sql = "select count(*) from security.tbl_sm_resourceinfo_diy";
		return getJdbcTemplate().queryForInt(sql);
    }
    
    
    /** 
     * 加载所有web层应用导航菜单功能资源
     *  
     * @return resInfoList response web层应用资源列表
     */
    @Override
    public List<ResInfo> getMenuWebSvrSecRes()
    {
        logger.debug("[security] getMenuUrl() enter");
        // 应用功能的平台信息
        StringBuilder resSql = new StringBuilder();
        // With no rows in tbl_sm_resourceinfo_diy, the language-type-0 description comes from the
        // gather tables by resource id. With any rows, for example a count of 3, it comes through
        // the diy table's i_oldresourceid instead.
        if (0 == getResinfoDiyCount()) {
	        
        	resSql.append("select t1.*, t2.sv_resourcedesc as sv_resourcedesc_zh from ");
	        resSql.append("(select res.i_resourceid, res.sv_resourceurl, res.i_resourcetype, ");
	        resSql.append("res.i_resourcedescid, res.i_fresourceid, res.sv_icon, res.sv_qtip, res.i_reserved2, ");
	        resSql.append("lan.sv_resourcedesc from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
	        // Both branches keep only resources whose i_resourcetype is 1. Unlike the other
	        // resource queries, they apply no webapp filter and no i_reserved1 filter.
	        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and i_languagetype = 1 and i_resourcetype = 1) t1, ");
	        resSql.append("(select res.i_resourceid, lan.sv_resourcedesc ");
	        resSql.append("from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
	        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and i_languagetype = 0) t2 ");
	        resSql.append("where t1.i_resourceid = t2.i_resourceid ");
	        logger.debug("[security] getMenuUrl() resSql = " + resSql.toString());
        } else {
        	resSql.append("select t1.*, t2.sv_resourcedesc as sv_resourcedesc_zh from ");
	        resSql.append("(select res.i_resourceid, res.sv_resourceurl, res.i_resourcetype, ");
	        resSql.append("res.i_resourcedescid, res.i_fresourceid, res.sv_icon, res.sv_qtip, res.i_reserved2, ");
	        resSql.append("lan.sv_resourcedesc from security.tbl_sm_resourceinfo_gather res, security.tbl_sm_languagedesc_gather lan ");
	        resSql.append("where res.i_resourcedescid = lan.i_resourcedescid and i_languagetype = 1 and i_resourcetype = 1) t1, ");
	        // i_oldresourceid is matched against both the description id and the t1 resource id,
	        // so the type-0 description used is the one whose description id equals the resource
	        // id. Resources with no matching diy row are dropped by the join.
	        resSql.append("(select res.i_oldresourceid, lan.sv_resourcedesc ");
	        resSql.append("from security.tbl_sm_resourceinfo_diy res, security.tbl_sm_languagedesc_gather lan ");
	        resSql.append("where res.i_oldresourceid = lan.i_resourcedescid and i_languagetype = 0) t2 ");
	        resSql.append("where t1.i_resourceid = t2.i_oldresourceid ");
	        logger.debug("[security] getMenuUrl() resSql = " + resSql.toString());
        }
        
        
        List<ResInfo> resInfoList = null;
        try
        {
            // There are no bind parameters, and the list keeps database row order, including any
            // repeated ids.
            resInfoList = this.getJdbcTemplate().query(resSql.toString(), new ResInfoRowMapper());
        }
        catch (DataAccessException e)
        {
            logger.error("[WebSvrSecResDaoImpl] getAllWebSvrSecRes() query error!" + e.toString());
        }
        
        logger.debug("[security] getAllWebSvrSecRes() end");
        // Returns null, not an empty list, when the query threw, so callers must check for null.
        return resInfoList;
    }

	/**
	 * Reads every row of tbl_sm_securityaccess (id, URL and type) through SecAceInfoRowMapper,
	 * with no webapp filter.
	 */
	@Override
	public List<SecurityAccessInfo> getWhiteListInfo() {
		logger.debug("[security] getWhiteListInfo() enter");
        StringBuilder sql = new StringBuilder("select i_resourceid,sv_resourceurl,i_resourcetype ");
        sql.append("from security.tbl_sm_securityaccess");
		List<SecurityAccessInfo> whiteListinfo = null;
        try
        {
        	whiteListinfo =  getJdbcTemplate().query(sql.toString(), new SecAceInfoRowMapper());
        }
        catch (DataAccessException e)
        {
            logger.error("query sql error : " + e.toString());
        }
        
        logger.debug("[security] getRoleByWebSvrSecResId() end");
        // Null after a failed query; otherwise the list from JdbcTemplate, which may be empty.
        return whiteListinfo;
	}
    
    
}
