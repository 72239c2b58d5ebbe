/*
 * Stores one postal address of a card as plain string fields, each null until set, plus its own id
 * and the linkId of the card it belongs to. It is Serializable so it can travel inside a
 * serialized Link.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

/**
 * A postal address of a card.
 */
public class Address implements Serializable {
	/**
	 * Pinned to 1 so serialized forms stay readable while the fields stay compatible; change it
	 * only when a field change breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private long addressId;
	/**
	 * Matches the linkId of the owning Link, which keeps its addresses in a HashSet.
	 */
	private long linkId;
	/**
	 * Address does not override equals or hashCode, so a Link's HashSet holds two addresses with
	 * identical fields as two separate entries.
	 */
	private String addressLine1;
	private String addressLine2;
	private String suiteNumber;
	private String city;
	/**
	 * Province and state are independent fields; nothing here fills one from the other.
	 */
	private String province;
	private String state;
	private String country;
	private String crossCountryUnion;
	private String postalCode;
	/**
	 * Kept as plain text; nothing here parses or checks it.
	 */
	private String googleMapUri;

	// getters and setters
	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getSuiteNumber() {
		return suiteNumber;
	}

	public void setSuiteNumber(String suiteNumber) {
		this.suiteNumber = suiteNumber;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCrossCountryUnion() {
		return crossCountryUnion;
	}

	public void setCrossCountryUnion(String crossCountryUnion) {
		this.crossCountryUnion = crossCountryUnion;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getGoogleMapUri() {
		return googleMapUri;
	}

	public void setGoogleMapUri(String googleMapUri) {
		this.googleMapUri = googleMapUri;
	}
}
