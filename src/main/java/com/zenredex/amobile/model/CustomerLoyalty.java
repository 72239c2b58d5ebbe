/*
 * Carries loyalty figures, stamp-card timing, contact details and merchant display data as a
 * mutable bean with one getter and setter per field and no logic. Point arithmetic and stamp-card
 * rules therefore live wherever the object is filled. Fields without an initializer start at 0 for
 * numbers and null for strings and dates.
 */
package com.zenredex.amobile.model;

import java.util.Date;

/*Tracks the customer points, stamps and level */
// each record represents an user's points or stamps or level at one particular merchant
public class CustomerLoyalty {
	
	private long customerLoyaltyId;
	/**
	 * Identifies the provider by user id, while serviceProviderEmail and serviceReceiverEmail
	 * identify both sides by email; nothing here checks that the id and the email agree.
	 */
	private long serviceProviderUserId;
	private String serviceProviderEmail;
	private String serviceReceiverEmail;
	private String serviceReceiverPhoneNumber;
	private String userQuickResponseCode;
	/**
	 * contactConsent is a free string rather than a boolean, so any value, null included, is
	 * accepted.
	 */
	private String contactConsent;
	/**
	 * stampCardType is a plain int with no range check; its meaning is decided by the code that
	 * sets it.
	 */
	private int stampCardType;
	private String serviceProviderDisplayName;
	private String linkLogo;
	/**
	 * points and totalPoints are separate longs with no link between them; setting points does not
	 * change totalPoints, so both must be updated when points are added.
	 */
	private long points = 0;
	private long totalPoints = 0;
	private String customerLoyaltyNote;
	/**
	 * The setter keeps the given Date reference, so later changes to that Date object also change
	 * this value.
	 */
	private Date pointDateAndTime;//POINT TIMESTAMP
	private String sharingNote;
	/**
	 * startStameCardDate and averageStampCardLife are stored independently; no card life is
	 * computed from the start date here.
	 */
	private Date startStameCardDate;
	private int averageStampCardLife;
	/**
	 * serverNumber is 0 whenever it has not been set.
	 */
	private int serverNumber = 0;
	private Date createDate;
	private Date updateDate;
	
	//Getters and setters
	
	public long getCustomerLoyaltyId() {
		return customerLoyaltyId;
	}
	public void setCustomerLoyaltyId(long customerLoyaltyId) {
		this.customerLoyaltyId = customerLoyaltyId;
	}
	public long getPoints() {
		return points;
	}
	public void setPoints(long points) {
		this.points = points;
	}
	public String getServiceProviderEmail() {
		return serviceProviderEmail;
	}
	public void setServiceProviderEmail(String serviceProviderEmail) {
		this.serviceProviderEmail = serviceProviderEmail;
	}
	public String getServiceReceiverEmail() {
		return serviceReceiverEmail;
	}
	public void setServiceReceiverEmail(String serviceReceiverEmail) {
		this.serviceReceiverEmail = serviceReceiverEmail;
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
	public long getServiceProviderUserId() {
		return serviceProviderUserId;
	}
	public void setServiceProviderUserId(long serviceProviderUserId) {
		this.serviceProviderUserId = serviceProviderUserId;
	}

	public long getTotalPoints() {
		return totalPoints;
	}
	public void setTotalPoints(long totalPoints) {
		this.totalPoints = totalPoints;
	}

	public String getServiceProviderDisplayName() {
		return serviceProviderDisplayName;
	}

	public void setServiceProviderDisplayName(String serviceProviderDisplayName) {
		this.serviceProviderDisplayName = serviceProviderDisplayName;
	}
	public String getCustomerLoyaltyNote() {
		return customerLoyaltyNote;
	}
	public void setCustomerLoyaltyNote(String customerLoyaltyNote) {
		this.customerLoyaltyNote = customerLoyaltyNote;
	}

	public int getStampCardType() {
		return stampCardType;
	}
	public void setStampCardType(int stampCardType) {
		this.stampCardType = stampCardType;
	}
	public Date getPointDateAndTime() {
		return pointDateAndTime;
	}
	public void setPointDateAndTime(Date pointDateAndTime) {
		this.pointDateAndTime = pointDateAndTime;
	}
	public String getUserQuickResponseCode() {
		return userQuickResponseCode;
	}
	public void setUserQuickResponseCode(String userQuickResponseCode) {
		this.userQuickResponseCode = userQuickResponseCode;
	}
	public String getServiceReceiverPhoneNumber() {
		return serviceReceiverPhoneNumber;
	}
	public void setServiceReceiverPhoneNumber(String serviceReceiverPhoneNumber) {
		this.serviceReceiverPhoneNumber = serviceReceiverPhoneNumber;
	}
	public String getContactConsent() {
		return contactConsent;
	}
	public void setContactConsent(String contactConsent) {
		this.contactConsent = contactConsent;
	}
	public String getSharingNote() {
		return sharingNote;
	}
	public void setSharingNote(String sharingNote) {
		this.sharingNote = sharingNote;
	}
	public String getLinkLogo() {
		return linkLogo;
	}
	public void setLinkLogo(String linkLogo) {
		this.linkLogo = linkLogo;
	}
	
	public int getServerNumber() {
		return serverNumber;
	}
	public void setServerNumber(int serverNumber) {
		this.serverNumber = serverNumber;
	}
	public Date getStartStameCardDate() {
		return startStameCardDate;
	}
	public void setStartStameCardDate(Date startStameCardDate) {
		this.startStameCardDate = startStameCardDate;
	}

	public int getAverageStampCardLife() {
		return averageStampCardLife;
	}
	public void setAverageStampCardLife(int averageStampCardLife) {
		this.averageStampCardLife = averageStampCardLife;
	}
}
