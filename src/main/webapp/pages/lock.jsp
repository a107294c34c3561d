<%@ page contentType="text/html;charset=UTF-8" %><html><body><h1>lock</h1><p>user: <%= request.getRemoteUser() %></p></body></html>
