/*
 * A Spring MVC exception resolver that sends every exception raised by a handler to one configured
 * error view. For transaction, data-access-resource and JDBC-connection failures it also sets an
 * errorMsg attribute on the request, so that the view can show a database error.
 */
package com.welrivex.security.core.common;

import com.welrivex.security.core.util.Log4jUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class ExceptionHandler implements HandlerExceptionResolver {

	private static final Log4jUtil logger = Log4jUtil.getLogger(ExceptionHandler.class);

	/**
	 * View name used for every resolved exception; set through setExceptionView before any request
	 * reaches resolveException.
	 */
	private String exceptionView;

	/**
	 * 设置错误视图
	 * @param exceptionView 错误视图
	 */
	public void setExceptionView(String exceptionView)
	{
		this.exceptionView = exceptionView;
	}

	/**
	 * 获取错误视图
	 * @return 错误视图
	 */
	public String getExceptionView()
	{
		return exceptionView;
	}

	/**
	 * 重写 HandlerExceptionResolver 中的方法 resolveException
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param handler 处理器
	 * @param ex 异常
	 * @return ModelAndView
	 */
	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
	{
		logger.debug("[security] resolveException() enter.");

		// The three checks are separate ifs, not else-if, so an exception that matches more than
		// one type sets the same attribute again with the same value.
		if (ex instanceof CannotCreateTransactionException)
		{
			logger.error("[security] resolveException() deal error of CannotCreateTransactionException.");
			request.setAttribute("errorMsg","6eae9ac6827c0dfca82fe3d12b4c790b_dberror");
		}

		if (ex instanceof DataAccessResourceFailureException)
		{
			logger.error("[security] resolveException() deal error of DataAccessResourceFailureException.");
			request.setAttribute("errorMsg","6eae9ac6827c0dfca82fe3d12b4c790b_dberror");
		}

		if (ex instanceof CannotGetJdbcConnectionException)
		{
			logger.error("[security] resolveException() deal error of CannotGetJdbcConnectionException.");
			request.setAttribute("errorMsg","6eae9ac6827c0dfca82fe3d12b4c790b_dberror");
		}

		logger.debug("[security] resolveException() leave");

		// Returned for every exception, matched or not; handler and response are not used. A
		// non-null ModelAndView tells Spring the exception has been handled.
		return new ModelAndView(exceptionView);
	}
}
