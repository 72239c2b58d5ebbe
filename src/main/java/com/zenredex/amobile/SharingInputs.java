/*
 * Serializable description of sharing one link: the sender's user id, the shared link's id, the
 * recipients' link ids held as strings, a share method, a message, an email, a phone, and whether
 * to notify the producer. The recipient list starts as an empty ArrayList. The getter returns that
 * same list, so callers can add recipients to it directly, while setToLinkIdList swaps in the
 * given list. The other strings start null and the flag starts false.
 */
package com.zenredex.amobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharingInputs implements Serializable{

	private static final long serialVersionUID = 1L;
		
	private long fromUserId;

	private long sharedLinkId;
	
	private List<String> toLinkIdList = new ArrayList<String>();
	
	private String shareMethod;
	
	private String message; 
	
	private String validEmail;
	
	private String validPhone;
	
	private boolean notifyProducer;
	
	public long getSharedLinkId() {
		return sharedLinkId;
	}

	public void setSharedLinkId(long sharedLinkId) {
		this.sharedLinkId = sharedLinkId;
	}

	public String getValidPhone() {
		return validPhone;
	}

	public void setValidPhone(String validPhone) {
		this.validPhone = validPhone;
	}

	public String getValidEmail() {
		return validEmail;
	}

	public void setValidEmail(String validEmail) {
		this.validEmail = validEmail;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getShareMethod() {
		return shareMethod;
	}

	public void setShareMethod(String shareMethod) {
		this.shareMethod = shareMethod;
	}

	public List<String> getToLinkIdList() {
		return toLinkIdList;
	}

	public void setToLinkIdList(List<String> toLinkIdList) {
		this.toLinkIdList = toLinkIdList;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public boolean isNotifyProducer() {
		return notifyProducer;
	}

	public void setNotifyProducer(boolean notifyProducer) {
		this.notifyProducer = notifyProducer;
	}
}
