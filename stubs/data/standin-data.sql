-- Demo data of the stand-ins (see README): rows of the library's tables for the demo webapp and
-- the stand-ins' own tables (schema stub).

-- Resources of the demo webapp; language type 1 is English, 0 Chinese; i_reserved2 is the URL
-- type (1 FLEX, 2 JSON); type 1 is a menu, type 2 a function under its parent.
INSERT INTO security.tbl_sm_resourceinfo_gather VALUES
 (100, '/pages/home.jsp', 1, 100, 0, 'home.png', 'Home', 0, 0, 'demo'),
 (101, '/pages/report.jsp', 1, 101, 0, 'report.png', 'Reports', 0, 0, 'demo'),
 (102, '/pages/admin.jsp', 0, 102, 0, 'admin.png', 'Administration', 0, 0, 'demo'),
 (103, '/pages/flex.do', 0, 103, 100, 'flex.png', 'Flex service', 0, 1, 'demo'),
 (104, '/pages/json.do', 0, 104, 100, 'json.png', 'JSON service', 0, 2, 'demo'),
 (105, '/pages/button.do', 2, 105, 100, 'button.png', 'Home button', 0, 0, 'demo'),
 (106, '/ws/HelloService', 0, 106, 0, 'ws.png', 'Hello web service', 0, 0, 'demo'),
 (109, '/ws/HelloServiceResult', 0, 106, 0, 'ws.png', 'Hello web service', 0, 0, 'demo'),
 (107, '/pages/lock.jsp', 0, 107, 0, 'lock.png', 'Lock screen', 0, 0, 'demo'),
 (108, '/pages/unlicensed.jsp', 0, 108, 0, 'lic.png', 'Unlicensed feature', 0, 0, 'demo'),
 (264091, '/sec/control/users', 0, 264091, 0, 'ctl.png', 'User control', 0, 0, 'security'),
 (264092, '/sec/control/roles', 0, 264092, 0, 'ctl.png', 'Role control', 0, 0, 'security');

INSERT INTO security.tbl_sm_languagedesc_gather VALUES
 (100, 1, 'Home'), (100, 0, '首页'),
 (101, 1, 'Reports'), (101, 0, '报表'),
 (102, 1, 'Administration'), (102, 0, '系统管理'),
 (103, 1, 'Flex service'), (103, 0, 'Flex服务'),
 (104, 1, 'JSON service'), (104, 0, 'JSON服务'),
 (105, 1, 'Home button'), (105, 0, '首页按钮'),
 (106, 1, 'Hello web service'), (106, 0, '问候服务'),
 (107, 1, 'Lock screen'), (107, 0, '锁屏'),
 (108, 1, 'Unlicensed feature'), (108, 0, '未授权功能'),
 (264091, 1, 'User control'), (264091, 0, '用户管控'),
 (264092, 1, 'Role control'), (264092, 0, '角色管控');

INSERT INTO security.tbl_sm_res_of_role_gather VALUES
 (1, 100), (1, 101), (1, 102),
 (10, 100), (10, 102), (10, 103), (10, 104), (10, 106), (10, 109), (10, 107), (10, 108), (10, 264091),
 (11, 101), (11, 264092);

-- Type 2: URL white list; 1: lock-screen list; 3: sequence suffixes.
INSERT INTO security.tbl_sm_securityaccess VALUES
 (1, '/pages/white.jsp', 2),
 (2, '/pages/lock.jsp', 1);

INSERT INTO pms.cfg_smsc VALUES ('127.0.0.1', 2775, 'smppdemo', 'smpp@123', '10690001', 'cp', 200, 1, 1, 0);

CREATE SCHEMA IF NOT EXISTS stub;

CREATE TABLE stub.users (user_id INT PRIMARY KEY, user_name VARCHAR(64) UNIQUE, password VARCHAR(64), user_type INT,
  enabled BOOLEAN, fail_count INT DEFAULT 0, app_id INT, approver_name VARCHAR(64), approver_phone VARCHAR(32));
CREATE TABLE stub.roles (role_id INT PRIMARY KEY, role_name_zh VARCHAR(64), role_name_en VARCHAR(64), is_role_manage INT, area_name VARCHAR(64));
CREATE TABLE stub.user_roles (user_id INT, role_id INT);
CREATE TABLE stub.screen_locks (user_name VARCHAR(64), ip VARCHAR(64));
CREATE TABLE stub.operlog (i_sno INT PRIMARY KEY, i_systype VARCHAR(8), i_iftype VARCHAR(8), i_appid VARCHAR(8), user_name VARCHAR(64),
  terminal VARCHAR(64), begin_time VARCHAR(32), operate_name VARCHAR(128), operate_result VARCHAR(8), operate_desc VARCHAR(256),
  log_level VARCHAR(8), end_time VARCHAR(32), error_info VARCHAR(1024));
CREATE TABLE stub.extern_servers (ip VARCHAR(64));
CREATE TABLE stub.hw_hosts (ip VARCHAR(64));
CREATE TABLE stub.hw_regs (module_name VARCHAR(64) PRIMARY KEY, after_add VARCHAR(256), after_rmv VARCHAR(256));
CREATE TABLE stub.unlicensed_urls (url VARCHAR(256));
CREATE TABLE stub.smsc_accounts (system_id VARCHAR(16), password VARCHAR(9));
CREATE TABLE stub.vault_settings (vault_on BOOLEAN);
CREATE TABLE stub.vault_bills (user_name VARCHAR(64), bill_number VARCHAR(64));
CREATE TABLE stub.vault_auth (user_name VARCHAR(64), auth_name VARCHAR(64), auth_value VARCHAR(256), PRIMARY KEY (user_name, auth_name, auth_value));

INSERT INTO stub.users VALUES
 (1, 'admin', 'Admin@123', 1, TRUE, 0, 1, 'Wang Wei', '13800000001'),
 (2, 'operator', 'Oper@123', 3, TRUE, 0, 1, 'Li Na', '13800000002'),
 (3, 'auditor', 'Audit@123', 3, TRUE, 0, 1, NULL, NULL),
 (4, 'guest', 'Guest@123', 4, FALSE, 0, 1, NULL, NULL);
INSERT INTO stub.roles VALUES
 (1, '系统管理员', 'sysadmin', 1, 'North'),
 (10, '操作员', 'operator', 0, 'North'),
 (11, '审计员', 'auditor', 0, 'South');
INSERT INTO stub.user_roles VALUES (1, 1), (1, 10), (1, 11), (2, 10), (3, 11), (4, 10);
INSERT INTO stub.screen_locks VALUES ('operator', '192.0.2.7');
INSERT INTO stub.extern_servers VALUES ('192.0.2.20');
INSERT INTO stub.hw_hosts VALUES ('127.0.0.1'), ('192.0.2.10');
INSERT INTO stub.unlicensed_urls VALUES ('/pages/unlicensed.jsp');
INSERT INTO stub.smsc_accounts VALUES ('smppdemo', 'smpp@123');
INSERT INTO stub.vault_settings VALUES (TRUE);
INSERT INTO stub.vault_bills VALUES ('operator', 'EOMS-2026-0001');
