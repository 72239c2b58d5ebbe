/*
 * Holds a gift card between a service provider and a receiver: the provider's user id, email,
 * display name and logo, the receiver's email, a QR code string, a sharing note, a credit balance
 * and create and update dates. Each field has a plain getter and setter with no checks, so the
 * balance is never changed or validated inside this class.
 */
package com.zenredex.amobile.model;

import java.math.BigDecimal;
import java.util.Date;

public class GiftCard {
	
	/**
	 * Primitive id, so a card that has not been given an id reads 0.
	 */
	private long giftCardId;
	private long serviceProviderUserId;
	private String serviceProviderEmail;
	private String serviceProviderDisplayName;
	private String serviceReceiverEmail;
	private String linkLogo;
	private String giftCardQuickResponseCode;
	private String sharingNote;
	private Date createDate;
	private Date updateDate;
	/**
	 * creditBalance has no default and is null until set, so arithmetic on it must handle null;
	 * BigDecimal.equals also compares scale, so 5.0 and 5.00 are not equal.
	 */
	private BigDecimal creditBalance;
	
	public long getGiftCardId() {
		return giftCardId;
	}
	public void setGiftCardId(long giftCardId) {
		this.giftCardId = giftCardId;
	}
	public long getServiceProviderUserId() {
		return serviceProviderUserId;
	}
	public void setServiceProviderUserId(long serviceProviderUserId) {
		this.serviceProviderUserId = serviceProviderUserId;
	}
	public String getServiceProviderEmail() {
		return serviceProviderEmail;
	}
	public void setServiceProviderEmail(String serviceProviderEmail) {
		this.serviceProviderEmail = serviceProviderEmail;
	}
	public String getServiceProviderDisplayName() {
		return serviceProviderDisplayName;
	}
	public void setServiceProviderDisplayName(String serviceProviderDisplayName) {
		this.serviceProviderDisplayName = serviceProviderDisplayName;
	}
	public String getServiceReceiverEmail() {
		return serviceReceiverEmail;
	}
	public void setServiceReceiverEmail(String serviceReceiverEmail) {
		this.serviceReceiverEmail = serviceReceiverEmail;
	}

	public String getGiftCardQuickResponseCode() {
		return giftCardQuickResponseCode;
	}
	public void setGiftCardQuickResponseCode(String giftCardQuickResponseCode) {
		this.giftCardQuickResponseCode = giftCardQuickResponseCode;
	}
	public String getLinkLogo() {
		return linkLogo;
	}
	public void setLinkLogo(String linkLogo) {
		this.linkLogo = linkLogo;
	}
	public String getSharingNote() {
		return sharingNote;
	}
	public void setSharingNote(String sharingNote) {
		this.sharingNote = sharingNote;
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
	public BigDecimal getCreditBalance() {
		return creditBalance;
	}
	public void setCreditBalance(BigDecimal creditBalance) {
		this.creditBalance = creditBalance;
	}
}
