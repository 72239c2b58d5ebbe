/*
 * Serializable bundle of one link's detail collections (nicknames, URIs, skills, known languages,
 * phones and addresses) plus the link id and the current user's id. Every collection is a Set, so
 * the element classes' equals and hashCode decide which entries count as duplicates. Each set
 * starts as null rather than empty, so callers must tell an unset collection from an empty one.
 * The setters keep the very set they are given, so later changes to it show through the getters.
 * Serializing an instance also needs every element class to be Serializable.
 */
package com.zenredex.amobile;

import com.zenredex.amobile.model.Address;
import com.zenredex.amobile.model.LanguageKnow;
import com.zenredex.amobile.model.Nickname;
import com.zenredex.amobile.model.Phone;
import com.zenredex.amobile.model.Skill;
import com.zenredex.amobile.model.Uri;

import java.io.Serializable;
import java.util.Set;

public class SetContainer implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Set<Nickname> nicknameList = null;
	
	private Set<Uri> uriList = null;
	
	private Set<Skill> skillList = null;
	
	private Set<LanguageKnow> languageKnowList = null;
	
	private Set<Phone> phoneList = null;
	
	private Set<Address> addressList = null;
	
	private long linkId;

	private long currentUserId;
	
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

	public Set<Skill> getSkillList() {
		return skillList;
	}

	public void setSkillList(Set<Skill> skillList) {
		this.skillList = skillList;
	}

	public Set<LanguageKnow> getLanguageKnowList() {
		return languageKnowList;
	}

	public void setLanguageKnowList(Set<LanguageKnow> languageKnowList) {
		this.languageKnowList = languageKnowList;
	}

	public Set<Phone> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(Set<Phone> phoneList) {
		this.phoneList = phoneList;
	}

	public Set<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(Set<Address> addressList) {
		this.addressList = addressList;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public long getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(long currentUserId) {
		this.currentUserId = currentUserId;
	}
}
