/*
 * Groups the email used as user id, the password and the entry choice for one login, all set
 * together by the constructor. Each string is stored exactly as given, with no trimming or
 * validation.
 */
package com.zenredex.amobile;

public class LoginInputs {

	private String emailAsUserId;
	
	private String password;
	
	private String enterChoice;

	public LoginInputs(String emailAsUserId, String password, String enterChoice) {
		super();
		this.emailAsUserId = emailAsUserId;
		this.password = password;
		this.enterChoice = enterChoice;
	}

	public String getEmailAsUserId() {
		return emailAsUserId;
	}

	public void setEmailAsUserId(String emailAsUserId) {
		this.emailAsUserId = emailAsUserId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEnterChoice() {
		return enterChoice;
	}

	public void setEnterChoice(String enterChoice) {
		this.enterChoice = enterChoice;
	}

}
