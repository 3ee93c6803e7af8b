/*
 * Holder filled from the response by field name. VersionUtils reads editionNum as an integer to
 * compare with the installed versionCode, shows editionName and updateContent in its dialog, and
 * downloads from address; updateTime has only a setter.
 */
package com.albetia.utils.model;

/** The newest version the server offers (read by VersionUtils). */
public class VersionModel {
	private String address;
	private String editionName;
	private String updateContent;
	private String updateTime;
	private String editionNum;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(String editionNum) {
		this.editionNum = editionNum;
	}
}
