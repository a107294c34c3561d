-- Tables of the central security database that the library reads (WebSvrSecResDaoImpl, SMSSenderDao).
CREATE SCHEMA IF NOT EXISTS security;
CREATE SCHEMA IF NOT EXISTS pms;

CREATE TABLE IF NOT EXISTS security.tbl_sm_resourceinfo_gather (
    i_resourceid     INT PRIMARY KEY,
    sv_resourceurl   VARCHAR(512),
    i_resourcetype   INT,
    i_resourcedescid INT,
    i_fresourceid    INT,
    sv_icon          VARCHAR(256),
    sv_qtip          VARCHAR(256),
    i_reserved1      INT DEFAULT 0,
    i_reserved2      INT DEFAULT 0,
    sv_reserved8     VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS security.tbl_sm_languagedesc_gather (
    i_resourcedescid INT,
    i_languagetype   INT,
    sv_resourcedesc  VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS security.tbl_sm_res_of_role_gather (
    i_roleid     INT,
    i_resourceid INT
);

CREATE TABLE IF NOT EXISTS security.tbl_sm_resourceinfo_diy (
    i_oldresourceid INT
);

CREATE TABLE IF NOT EXISTS security.tbl_sm_securityaccess (
    i_resourceid   INT,
    sv_resourceurl VARCHAR(512),
    i_resourcetype INT
);

CREATE TABLE IF NOT EXISTS pms.cfg_smsc (
    smsc_ip     VARCHAR(64),
    smsc_port   INT,
    system_id   VARCHAR(16),
    system_pass VARCHAR(9),
    source_addr VARCHAR(21),
    system_type VARCHAR(13),
    smsc_freq   INT,
    smsc_ton    INT,
    smsc_npi    INT,
    data_coding INT
);
