package com.ralredor.update;

/**
 * UpdateInfo
 * 返回升级信息实体
 */
public interface UpdateInfo {

	/** 是否需要下载 */
	boolean isNeedDownload();
	/**  下载的文件名 */
	String getFileName();
	/**  版本号标识，唯一标识版本号 */
	int getVersionCode();
	/** 下载地址 */
	String getDownloadUrl();
	/** 下载文件大小 */
	long getFileSize();
}
