/*
 * Holds one logged activity as a plain mutable bean: its type, subject, content, status and time,
 * how it was communicated, and the user and linked record it belongs to. Each field is read and
 * written through its own getter and setter with no checks or conversions, so null or any string
 * is stored exactly as given. The parameterized constructor fills every field except the log id
 * and create date, which stay 0 and null until they are set.
 */
package com.zenredex.amobile.model;

import java.util.Date;

public class ActivityLog {
	
	private String activityType;
	private String activitySubject;
	private Date activityDateAndTime;
	/**
	 * activityStatus starts as an empty string, not null, so a log built with the no-argument
	 * constructor returns "" from getActivityStatus until a status is set; the parameterized
	 * constructor overwrites it with whatever is passed, null included.
	 */
	private String activityStatus = "";
	private String activityContent;
	private String communicationMethod;
	private String communicationValue;
	private String activityActionType;
	/**
	 * activityLogId, userId and linkId are primitives, so an unset value reads as 0 rather than
	 * null.
	 */
	private long activityLogId;
	private long userId;
	private long linkId;
	private Date createDate;
	
    //default constructor
    public ActivityLog(){}
    
    //Parameterized constructor
	public ActivityLog(String activityType, String activitySubject,
			Date activityDateAndTime, String activityStatus,
			String activityContent, String communicationMethod,
			String communicationValue, long userId, long linkId, String activityActionType) {
		super();
		this.activityType = activityType;
		this.activitySubject = activitySubject;
		// Goes through the setter instead of the field; the setter only assigns, so the result is
		// the same.
		this.setActivityDateAndTime(activityDateAndTime);
		this.activityStatus = activityStatus;
		this.activityContent = activityContent;
		this.communicationMethod = communicationMethod;
		this.communicationValue = communicationValue;
		this.userId = userId;
		this.linkId = linkId;
		this.activityActionType = activityActionType;
	}
	
	// GETTERS AND SETTERS
	
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityContent() {
		return activityContent;
	}
	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}
	
	public long getActivityLogId() {
		return activityLogId;
	}
	public void setActivityLogId(long activityLogId) {
		this.activityLogId = activityLogId;
	}
	
	public String getActivityStatus() {
		return activityStatus;
	}
	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}
	public String getCommunicationMethod() {
		return communicationMethod;
	}
	public void setCommunicationMethod(String communicationMethod) {
		this.communicationMethod = communicationMethod;
	}
	public String getCommunicationValue() {
		return communicationValue;
	}
	public void setCommunicationValue(String communicationValue) {
		this.communicationValue = communicationValue;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getActivitySubject() {
		return activitySubject;
	}

	public void setActivitySubject(String activitySubject) {
		this.activitySubject = activitySubject;
	}

	public Date getActivityDateAndTime() {
		return activityDateAndTime;
	}

	public void setActivityDateAndTime(Date activityDateAndTime) {
		this.activityDateAndTime = activityDateAndTime;
	}

	public String getActivityActionType() {
		return activityActionType;
	}

	public void setActivityActionType(String activityActionType) {
		this.activityActionType = activityActionType;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}
	
}
