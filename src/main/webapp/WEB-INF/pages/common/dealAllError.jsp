<%@ page contentType="text/html;charset=UTF-8" %>
<html><body><h1>Access refused</h1><p><%= request.getRequestURI() %></p></body></html>
