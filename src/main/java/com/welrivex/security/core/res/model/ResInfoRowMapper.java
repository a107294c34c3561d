package com.welrivex.security.core.res.model;

import com.welrivex.security.core.util.Log4jUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * bean属性映射
 *
 *
 */
public class ResInfoRowMapper implements RowMapper<ResInfo> {
	
    private static Log4jUtil logger = Log4jUtil.getLogger(ResInfoRowMapper.class);
	/**
     * 
     * mapRow()
     * 
     * @param rs 查询集合
     * @param num i
     * @return ResInfo ResInfo表实体
     * @throws SQLException 
     */
	public ResInfo mapRow(ResultSet rs, int num) throws SQLException {
		// A failing read is logged and thrown, so no half-filled resource is returned.
		ResInfo res = new ResInfo();
		try {
			res.setIResourceId(rs.getInt("i_resourceid"));
			String url = rs.getString("sv_resourceurl");
			// Adds a leading slash when it is missing, e.g. "main.do" becomes "/main.do". A null
			// URL stays null.
			url = (null == url || url.startsWith("/")) ? url : '/' + url;
			res.setStrResourceUrl(url);
			res.setIResourceType(rs.getInt("i_resourcetype"));
			res.setIResourceDescId(rs.getInt("i_resourcedescid"));
			res.setStrResourceDesc(rs.getString("sv_resourcedesc"));
			res.setStrResourceDescZh(rs.getString("sv_resourcedesc_zh"));
			res.setIFresourceId(rs.getInt("i_fresourceid"));
			res.setStrIcon(rs.getString("sv_icon"));
			res.setStrQtip(rs.getString("sv_qtip"));
			res.setIReserved2(rs.getInt("i_reserved2"));
		} catch(SQLException e) {
			logger.error("[ResInfoRowMapper] mapRow() throw a SQLException : "+e.toString());
			throw e;
		}
		return res;
	}
}
