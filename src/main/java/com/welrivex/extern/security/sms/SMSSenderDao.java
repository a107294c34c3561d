/*
 * Reads every SMSC connection row from the configuration table through a JdbcTemplate built on the
 * given data source, returning each row as a column-name-to-value map.
 */
package com.welrivex.extern.security.sms;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class SMSSenderDao
{
	private static final Logger logger = Logger.getLogger(SMSSenderDao.class);

	private static final String SQL_SMSC = "SELECT S.SMSC_IP, S.SMSC_PORT, S.SYSTEM_ID, S.SYSTEM_PASS, S.SOURCE_ADDR, S.SYSTEM_TYPE, S.SMSC_FREQ, S.SMSC_TON, S.SMSC_NPI, S.DATA_CODING FROM PMS.CFG_SMSC S";

	/**
	 * @param dataSource
	 * @return
	 */
	public List<Map<String, Object>> getSmscConfig(DataSource dataSource)
	{
		// A missing data source and a failed query both return null, which the sender thread
		// treats like an empty table.
		if (dataSource == null)
		{
			return null;
		}
		try
		{
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			return jdbcTemplate.queryForList(SQL_SMSC);
		}
		catch (DataAccessException e)
		{
			logger.error("[SMSSenderDao]-getSmscConfig", e);
		}
		return null;
	}

}
