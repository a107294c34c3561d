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
public class BasicIntRowMapper implements RowMapper<Integer> {
	
    private static Log4jUtil logger = Log4jUtil.getLogger(BasicIntRowMapper.class);
    /**
     * 
     * mapRow()
     * 
     * @param rs
     * @param num
     * @return
     * @throws SQLException
     */
	public Integer mapRow(ResultSet rs, int num) throws SQLException {
		// A failing read of column 1 is logged and thrown.
		Integer id = -1;
		try {
			// JDBC getInt gives 0 for SQL NULL.
			id = rs.getInt(1);
		} catch (SQLException e) {
			logger.error("[BasicIntRowMapper] mapRow() getInt(1) error! " +e.toString());
			throw e;
		}
		return id;
	}
}
