/*
 * Holds one resource record (id, URL, type, description id, English and Chinese descriptions,
 * parent id, icon, tip text and app identifiers) plus per-use flags such as checked state, old id,
 * menu switch and custom-menu mark. It is a plain mutable bean read through the IResInfo getters.
 * ResInfoRowMapper fills the ten columns it reads and leaves every other field at its default.
 * clone gives a shallow copy, so a cached resource can be copied and its flags changed without
 * touching the original.
 */
package com.welrivex.security.core.res.model;

import com.welrivex.extern.security.core.IResInfo;
import com.welrivex.security.core.util.Log4jUtil;

/**
 * 资源实体类
 *
 *
 */

public class ResInfo implements IResInfo, Cloneable {
    
    /**
     * Used only by clone to log the unreachable CloneNotSupportedException path.
     */
    private static Log4jUtil logger = Log4jUtil.getLogger(ResInfo.class);
	/**
	 * 资源的标识
	 */
	private int iResourceId = 0;

	/**
	 * 资源的URL
	 */
	private String strResourceUrl = null;
	
	/**
	 * 资源的类型
	 */
	private int iResourceType = 0;
	
	/**
	 * 资源类型中定义所属的描述
	 */
	private int iResourceDescId = 0;

	/**
	 * Filled from column i_reserved2 by ResInfoRowMapper and exposed through IResInfo, with no
	 * further meaning given here.
	 */
	private int iReserved2 = 0;
	
	/**
	 * 资源描述:英文
	 */
	private String strResourceDesc = null;
	
	/**
	 * 资源描述:中文
	 */
	private String strResourceDescZh = null;

	/**
	 * 父ID
	 */
	private int iFresourceId = 0;
	
	/**
	 * 图标
	 */
	private String strIcon = null;
	
	/**
	 * 提示信息
	 */
	private String strQtip = null;
	
	/*
	 * 应用标识
	 */
	private String webappid = null;
	private String schema = null;
	
	/**
	 * Shows only the id and URL, e.g. "iResourceId = 12, strResourceUrl = /main.do", so other
	 * fields never reach log lines built from this.
	 */
	public String toString() {
		return "iResourceId = "+iResourceId+", strResourceUrl = "+strResourceUrl;
	}
	
	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getIResourceId()
	 */
	public int getIResourceId() {
		return iResourceId;
	}

	public void setIResourceId(int iResourceId) {
		this.iResourceId = iResourceId;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getStrResourceUrl()
	 */
	public String getStrResourceUrl() {
		return strResourceUrl;
	}

	/**
	 * Stores the value unchanged; the leading-slash step happens only in ResInfoRowMapper, so a
	 * URL set directly elsewhere keeps whatever form the caller passes.
	 */
	public void setStrResourceUrl(String strResourceUrl) {
		this.strResourceUrl = strResourceUrl;
	}

	public void setIResourceType(int iResourceType) {
		this.iResourceType = iResourceType;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getIResourceType()
	 */
	public int getIResourceType() {
		return iResourceType;
	}

	public void setIResourceDescId(int iResourceDescId) {
		this.iResourceDescId = iResourceDescId;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getIResourceDescId()
	 */
	public int getIResourceDescId() {
		return iResourceDescId;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getStrResourceDesc()
	 */
	public String getStrResourceDesc() {
		return strResourceDesc;
	}
	
	public void setIReserved2(int iReserved2) {
		this.iReserved2 = iReserved2;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getIReserved2()
	 */
	public int getIReserved2() {
		return iReserved2;
	}
	
	public void setStrResourceDesc(String strResourceDesc) {
		this.strResourceDesc = strResourceDesc;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getStrResourceDescZh()
	 */
	public String getStrResourceDescZh() {
		return strResourceDescZh;
	}

	public void setStrResourceDescZh(String strResourceDescZh) {
		this.strResourceDescZh = strResourceDescZh;
	}

	public void setIFresourceId(int iFresourceId) {
		this.iFresourceId = iFresourceId;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getIFresourceId()
	 */
	public int getIFresourceId() {
		return iFresourceId;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getStrIcon()
	 */
	public String getStrIcon() {
		return strIcon;
	}

	public void setStrIcon(String strIcon) {
		this.strIcon = strIcon;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getStrQtip()
	 */
	public String getStrQtip() {
		return strQtip;
	}

	public void setStrQtip(String strQtip) {
		this.strQtip = strQtip;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getWebappid()
	 */
	public String getWebappid() {
		return webappid;
	}

	public void setWebappid(String webappid) {
		this.webappid = webappid;
	}
	
	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * @see com.welrivex.extern.security.core.IResInfo#getAppid()
	 */
	public int getAppid() {
		return appid;
	}
	
	public void setAppid(int appid) {
		this.appid = appid;
	}

	/**
	 * Defaults to -1, not 0, so a record never given an app id reads as -1.
	 */
	private int appid = -1;

    /**
     * Object.clone copies each field's value into a new instance; strings are shared, and all
     * other fields are primitives. Because this class implements Cloneable, super.clone does not
     * throw here, so the log-and-return-null branch is not taken in practice.
     */
    @Override
    public ResInfo clone() {
        try {
            return (ResInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("ResInfo clone fail : " + e.toString());
        }
        return null;
    }

    // 权限状态
    private String checked = null;
    
    // 历史资源ID
    private int iOldresourceid = -10;
    
	/**
	 * Stays 0 unless set; the mapper does not read it. iOldresourceid above starts at -10, which
	 * keeps it apart from any id left at the int default of 0.
	 */
	private int iConstantid = 0;

    public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public int getIOldresourceid() {
		return iOldresourceid;
	}

	public void setIOldresourceid(int iOldresourceid) {
		this.iOldresourceid = iOldresourceid;
	}

	public void setIConstantid(int iconstantid){
		this.iConstantid = iconstantid;
	}
	
	public int getIConstantid(){
		return iConstantid;
	}
	
	/**
	 * Starts at -1 rather than 0, so an unset switch differs from an explicit 0.
	 */
	private int menuSwitch = -1;

	public int getMenuSwitch() {
		return menuSwitch;
	}

	public void setMenuSwitch(int menuSwitch) {
		this.menuSwitch = menuSwitch;
	}
	
	// 自定义菜单标识
	private int isDIYMenu = 0;

	public int getIsDIYMenu() {
		return isDIYMenu;
	}

	public void setIsDIYMenu(int isDIYMenu) {
		this.isDIYMenu = isDIYMenu;
	}
}
