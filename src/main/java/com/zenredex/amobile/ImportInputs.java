/*
 * Holds the inputs for an import: the ids of the links to import, the current user's id and the
 * importing user's email. The id list starts empty rather than null, but the setter replaces it
 * with whatever list is passed, null included.
 */
package com.zenredex.amobile;

import java.util.ArrayList;
import java.util.List;

public class ImportInputs {

	private List<Long> importingLinkIdList = new ArrayList<Long>();
	private long currentUserId;
	private String importingUserEmail;
	
	public List<Long> getImportingLinkIdList() {
		return importingLinkIdList;
	}
	public void setImportingLinkIdList(List<Long> importingLinkIdList) {
		this.importingLinkIdList = importingLinkIdList;
	}
	public long getCurrentUserId() {
		return currentUserId;
	}
	public void setCurrentUserId(long currentUserId) {
		this.currentUserId = currentUserId;
	}
	public String getImportingUserEmail() {
		return importingUserEmail;
	}
	public void setImportingUserEmail(String importingUserEmail) {
		this.importingUserEmail = importingUserEmail;
	}
}
