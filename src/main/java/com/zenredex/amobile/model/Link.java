/*
 * Holds one card as a Serializable bean: ids, names, contact fields, notes, type codes, a ratings
 * object and six sets of child records. Each child type shown here carries the card's linkId and
 * is itself Serializable, so a whole Link can be passed as a single value. Callers read and
 * replace fields only through the getters and setters; no field is derived from another except the
 * display name in toString.
 */
package com.zenredex.amobile.model;

import com.zenredex.amobile.Helper;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A card: a person, company or product, with its contact details and the lists that belong to it.
 */
public class Link implements Serializable {
	/**
	 * Pinned to 1 so serialized forms stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * MainActivity exports a card by passing this id as text to ExportCardAsyncTask.
	 */
	private long linkId;
	private long userId;
	private long bookId;
	/**
	 * Its accessor is getIsActiveLink rather than isActiveLink; bean-based mappers derive the
	 * property name from that accessor, so renaming it changes the property name.
	 */
	private boolean isActiveLink;
	private String firstName;
	private String middleName;
	private String lastName;
	private String legalName;
	private String occupation;
	private String email;
	private String frequentlyPhoneNumber;
	private String scope;
	private String cardType;
	private String linkType;
	private String notePad;
	private String sharingNote;
	private String serviceRequestNote;
	private String customerLoyaltyNote;
	private String cardSearchCode;
	private String owner;
	private String linkLogo;
	/**
	 * A plain int that is 0 until set; no meaning is attached to its values here.
	 */
	private int stampCardType;
	/**
	 * Null until set; nothing here creates a default Ratings.
	 */
	private Ratings ratings;
	/**
	 * The six sets start empty, so their getters return a non-null set unless a setter stores
	 * null.
	 */
	private Set<Skill> skillList = new HashSet<Skill>();
	private Set<LanguageKnow> languageKnowList = new HashSet<LanguageKnow>();
	private Set<Nickname> nicknameList = new HashSet<Nickname>();
	/**
	 * Uri here is this package's model class, not android.net.Uri; code that uses both must
	 * qualify one of them.
	 */
	private Set<Uri> uriList = new HashSet<Uri>();
	/**
	 * Child types do not override equals or hashCode, so these sets keep two children with equal
	 * fields as separate entries.
	 */
	private Set<Address> addressList = new HashSet<Address>();
	private Set<Phone> phoneList = new HashSet<Phone>();

	// getters and setters
	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public boolean getIsActiveLink() {
		return isActiveLink;
	}

	public void setIsActiveLink(boolean isActiveLink) {
		this.isActiveLink = isActiveLink;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFrequentlyPhoneNumber() {
		return frequentlyPhoneNumber;
	}

	public void setFrequentlyPhoneNumber(String frequentlyPhoneNumber) {
		this.frequentlyPhoneNumber = frequentlyPhoneNumber;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getNotePad() {
		return notePad;
	}

	public void setNotePad(String notePad) {
		this.notePad = notePad;
	}

	public String getSharingNote() {
		return sharingNote;
	}

	public void setSharingNote(String sharingNote) {
		this.sharingNote = sharingNote;
	}

	public String getServiceRequestNote() {
		return serviceRequestNote;
	}

	public void setServiceRequestNote(String serviceRequestNote) {
		this.serviceRequestNote = serviceRequestNote;
	}

	public String getCustomerLoyaltyNote() {
		return customerLoyaltyNote;
	}

	public void setCustomerLoyaltyNote(String customerLoyaltyNote) {
		this.customerLoyaltyNote = customerLoyaltyNote;
	}

	public String getCardSearchCode() {
		return cardSearchCode;
	}

	public void setCardSearchCode(String cardSearchCode) {
		this.cardSearchCode = cardSearchCode;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLinkLogo() {
		return linkLogo;
	}

	public void setLinkLogo(String linkLogo) {
		this.linkLogo = linkLogo;
	}

	public int getStampCardType() {
		return stampCardType;
	}

	public void setStampCardType(int stampCardType) {
		this.stampCardType = stampCardType;
	}

	public Ratings getRatings() {
		return ratings;
	}

	public void setRatings(Ratings ratings) {
		this.ratings = ratings;
	}

	/**
	 * Returns the live set; adding to it changes this card.
	 */
	public Set<Skill> getSkillList() {
		return skillList;
	}

	/**
	 * Stores the given set as is, so the caller and this card share it.
	 */
	public void setSkillList(Set<Skill> skillList) {
		this.skillList = skillList;
	}

	public Set<LanguageKnow> getLanguageKnowList() {
		return languageKnowList;
	}

	public void setLanguageKnowList(Set<LanguageKnow> languageKnowList) {
		this.languageKnowList = languageKnowList;
	}

	public Set<Nickname> getNicknameList() {
		return nicknameList;
	}

	public void setNicknameList(Set<Nickname> nicknameList) {
		this.nicknameList = nicknameList;
	}

	public Set<Uri> getUriList() {
		return uriList;
	}

	public void setUriList(Set<Uri> uriList) {
		this.uriList = uriList;
	}

	public Set<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(Set<Address> addressList) {
		this.addressList = addressList;
	}

	public Set<Phone> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(Set<Phone> phoneList) {
		this.phoneList = phoneList;
	}

	/**
	 * Adapters listing cards show the name built by Helper.getLinkFullName from the first, middle
	 * and last names.
	 */
	@Override
	public String toString() {
		return Helper.getLinkFullName(firstName, middleName, lastName);
	}
}
