/*
 * Holds one recommended app. ParseApplistXML fills its package-private fields directly, and only
 * the new flag has a setter.
 */
package com.rensara.filemanager.comm;

public class AppInfo {
	
	String id;
	String title;
	String desc;
	String url;
	private boolean isNew;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew=isNew;
	}
}
