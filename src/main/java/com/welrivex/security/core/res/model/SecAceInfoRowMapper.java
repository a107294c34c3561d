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
public class SecAceInfoRowMapper implements RowMapper<SecurityAccessInfo> {
	
    private static Log4jUtil logger = Log4jUtil.getLogger(SecAceInfoRowMapper.class);
	/**
     * 
     * mapRow()
     * 
     * @param rs 
     * @param num
     * @return
     * @throws SQLException 
     */
	public SecurityAccessInfo mapRow(ResultSet rs, int num)
			throws SQLException {
		// A failing read is logged and thrown, so no partly filled object is returned.
		SecurityAccessInfo res = new SecurityAccessInfo();
		try{
			res.setiResourceId(rs.getInt("I_RESOURCEID"));
			res.setiResourceType(rs.getInt("I_RESOURCETYPE"));
			// Unlike ResInfoRowMapper, the URL is stored as read, with no leading slash added.
			res.setStrResourceUrl(rs.getString("SV_RESOURCEURL"));
		} catch (SQLException e) {
			logger.error("[SecAceInfoRowMapper] mapRow() throw a SQLException : "+e.toString());
			throw e;
		}
		return res;
	}
}
