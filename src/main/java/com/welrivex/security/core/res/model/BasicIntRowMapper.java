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
     */
	public Integer mapRow(ResultSet rs, int num) {
		// Stays -1 when reading column 1 fails; the error is logged, not thrown.
		Integer id = -1;
		try {
			// JDBC getInt gives 0 for SQL NULL.
			id = rs.getInt(1);
		} catch (SQLException e) {
			logger.error("[BasicIntRowMapper] mapRow() getInt(1) error! " +e.toString());
		}
		return id;
	}
}
