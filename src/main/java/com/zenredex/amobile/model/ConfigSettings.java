/*
 * Carries one set of user configuration values as a plain bean: themes for bookstore, books and
 * links, a notification preference and topic, a comma-delimited value string, and create and
 * update dates. Each setter stores its argument unchanged and each getter returns it, with no
 * parsing or validation.
 */
package com.zenredex.amobile.model;

import java.util.Date;

public class ConfigSettings {
	
	
	/**
	 * Primitive, so a settings object that has not been given an id reads 0.
	 */
	private long configSettingsId;
	private String bookstoreTheme;
	private String notificationPreference;
	private String notificationTopic;
	private String bookTheme;
	private String linkTheme;
	/**
	 * Starts as "" so getCommaDelimitedConfigValues returns an empty string, not null, until set;
	 * the string is never split here, so callers parse it themselves.
	 */
	private String commaDelimitedConfigValues = "";
	private Date createDate;
	private Date updateDate;
	
	//Getters and setters
	
	public String getCommaDelimitedConfigValues() {
		return commaDelimitedConfigValues;
	}

	public void setCommaDelimitedConfigValues(String commaDelimitedConfigValues) {
		this.commaDelimitedConfigValues = commaDelimitedConfigValues;
	}

	public String getBookstoreTheme() {
		return bookstoreTheme;
	}

	public void setBookstoreTheme(String bookstoreTheme) {
		this.bookstoreTheme = bookstoreTheme;
	}

	public String getBookTheme() {
		return bookTheme;
	}

	public void setBookTheme(String bookTheme) {
		this.bookTheme = bookTheme;
	}

	public String getLinkTheme() {
		return linkTheme;
	}

	public void setLinkTheme(String linkTheme) {
		this.linkTheme = linkTheme;
	}

	public long getConfigSettingsId() {
		return configSettingsId;
	}
	public void setConfigSettingsId(long configSettingsId) {
		this.configSettingsId = configSettingsId;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getNotificationTopic() {
		return notificationTopic;
	}

	public void setNotificationTopic(String notificationTopic) {
		this.notificationTopic = notificationTopic;
	}

	public String getNotificationPreference() {
		return notificationPreference;
	}

	public void setNotificationPreference(String notificationPreference) {
		this.notificationPreference = notificationPreference;
	}
}
