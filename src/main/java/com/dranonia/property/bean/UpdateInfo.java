/*
 * Carries an update check answer as six strings through accessors that parse nothing, leaving each
 * reader to convert flags, versions and sizes.
 */
package com.dranonia.property.bean;

/**
 * The server's answer to an update check; all values are strings.
 */
public class UpdateInfo {
	private String ret;
	/**
	 * A string, not a boolean, so it is compared as text.
	 */
	private String isForce;
	/**
	 * Compared as text, "10" sorts before "9", so parse versions before ordering them.
	 */
	private String versionId;
	private String updateContent;
	private String fileSize;
	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getIsForce() {
		return isForce;
	}
	public String getRet() {
		return ret;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public String getVersionId() {
		return versionId;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
}
