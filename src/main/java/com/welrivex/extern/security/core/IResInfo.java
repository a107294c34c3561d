package com.welrivex.extern.security.core;

/**
 * Read-only view of one resource entry; each getter exposes a single stored attribute and none
 * takes arguments.
 */
public interface IResInfo {	
		/**
		 * 本系统资源ID
		 * @return 
		 */	
		public int getIResourceId();
		
		/**
		 * 资源请求URL
		 * @return 资源串	
		 */			
		public String getStrResourceUrl();
		
		/**
		 * 资源类型URL
		 * @return
		 */
		public int getIResourceType();
		
		/**
		 * 资源描述ID
		 * @return int
		 */
		public int getIResourceDescId();
		
		/**
		 * 保留字段
		 * @return
		 */
		public int getIReserved2();
	
		/**
		 * 描述	——英文
		 * @return
		 */
		public String getStrResourceDesc();
		
		/**
		 * 描述	——中文
		 * @return
		 */
		public String getStrResourceDescZh();
		
		/**
		 * 其他资源系统ID
		 * @return
		 */
		public int getIFresourceId();
		
		/**
		 * 图标地址
		 * @return
		 */
		public String getStrIcon();
	
		/**
		 * 提示信息
		 * @return tooltip
		 */
		public String getStrQtip();
		
		/**
		 * 模块标记
		 * @return webappid
		 */
		public String getWebappid();
		
		public int getAppid();
	
}
