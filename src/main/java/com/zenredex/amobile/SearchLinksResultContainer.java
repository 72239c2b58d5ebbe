/*
 * Serializable bundle of a link search result together with the current user's id and name. The
 * link list has no default, so it stays null until setLinkList is called, and readers must allow
 * for that.
 */
package com.zenredex.amobile;

import com.zenredex.amobile.model.Link;

import java.io.Serializable;
import java.util.List;

public class SearchLinksResultContainer implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private long currentUserId;
	
	private String currentUserName;
	
	private List<Link> linkList;

	public long getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(long currentUserId) {
		this.currentUserId = currentUserId;
	}

	public List<Link> getLinkList() {
		return linkList;
	}

	public void setLinkList(List<Link> linkList) {
		this.linkList = linkList;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}
}
