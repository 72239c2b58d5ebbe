/*
 * Holds one phone number of a card, split into country code, area code, number and extension, plus
 * type, location and owner fields. All parts are Strings, so a leading zero such as area code
 * "020" is kept rather than becoming 20.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

/**
 * A phone number of a card.
 */
public class Phone implements Serializable {
	private static final long serialVersionUID = 1L;

	private long phoneId;
	private long linkId;
	/**
	 * Type, location and owner type are free text; nothing here checks them against a fixed set of
	 * values.
	 */
	private String phoneType;
	private String phoneLocation;
	private String ownerType;
	private String countryCode;
	private String areaCode;
	private String number;
	/**
	 * Null when the number has no extension.
	 */
	private String extension;

	// getters and setters
	public long getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(long phoneId) {
		this.phoneId = phoneId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneLocation() {
		return phoneLocation;
	}

	public void setPhoneLocation(String phoneLocation) {
		this.phoneLocation = phoneLocation;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
