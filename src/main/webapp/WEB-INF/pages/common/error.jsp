<%@ page contentType="text/html;charset=UTF-8" %>
<html><body><h1>Error</h1><p id="errorMsg"><%= request.getAttribute("errorMsg") == null ? "" : request.getAttribute("errorMsg") %></p></body></html>
