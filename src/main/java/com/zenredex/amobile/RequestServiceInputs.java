/*
 * Serializable carrier for a request about one link: the requesting user's id, the requested
 * link's id, a message and the requester's email. Because serialVersionUID is fixed at 1, Java
 * serialization does not reject stored instances after fields change. Removed fields are dropped,
 * and new ones are read as defaults.
 */
package com.zenredex.amobile;

import java.io.Serializable;

public class RequestServiceInputs implements Serializable{
	
	private static final long serialVersionUID = 1L;	

	private long requestingUserId;
	
	private long requestedLinkId;
	
	private String requestingMessage;
	
	private String requestingEmail;

	public long getRequestedLinkId() {
		return requestedLinkId;
	}

	public void setRequestedLinkId(long requestedLinkId) {
		this.requestedLinkId = requestedLinkId;
	}

	public String getRequestingMessage() {
		return requestingMessage;
	}

	public void setRequestingMessage(String requestingMessage) {
		this.requestingMessage = requestingMessage;
	}

	public String getRequestingEmail() {
		return requestingEmail;
	}

	public void setRequestingEmail(String requestingEmail) {
		this.requestingEmail = requestingEmail;
	}

	public long getRequestingUserId() {
		return requestingUserId;
	}

	public void setRequestingUserId(long requestingUserId) {
		this.requestingUserId = requestingUserId;
	}
}
