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
public class BasicStringRowMapper implements RowMapper<String> {
	
    private static Log4jUtil logger = Log4jUtil.getLogger(BasicStringRowMapper.class);
    /**
     * 
     * mapRow()
     * 
     * @param rs
     * @param num
     * @return
     * @throws SQLException
     */
	public String mapRow(ResultSet rs, int num)
			throws SQLException {
		// The SQLException is logged here and thrown to the caller.
		String str = "";
		try{
			// JDBC getString gives null for SQL NULL.
			str = rs.getString(1);
		} catch (SQLException e) {
			logger.error("[BasicStringRowMapper] mapRow() getString(1) error!" + e.toString());
			throw e;
		}
		return str;
	}
}
