/*
 * Holds the three values of a change-password request in plain mutable fields, read and written
 * only through getters and setters. No check that the new and confirmed passwords match is made
 * here, and unset fields stay null.
 */
package com.zenredex.amobile;

/**
 * Change password request values, passed through as given.
 */
public class ChangePasswordInputs {
	/**
	 * The user is identified by email text, not by a numeric id.
	 */
	private String emailAsUserId;
	private String newPassword;
	private String confirmedPassword;

	// getters and setters
	public String getEmailAsUserId() {
		return emailAsUserId;
	}

	public void setEmailAsUserId(String emailAsUserId) {
		this.emailAsUserId = emailAsUserId;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getConfirmedPassword() {
		return confirmedPassword;
	}

	public void setConfirmedPassword(String confirmedPassword) {
		this.confirmedPassword = confirmedPassword;
	}
}
