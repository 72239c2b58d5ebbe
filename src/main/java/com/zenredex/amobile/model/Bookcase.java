/*
 * Describes a named bookcase owned by a user, holding a set of Book objects and a separately
 * stored count of them. It is Serializable, so every field, the book set and its books included,
 * must itself be serializable for the object to be written out. toString gives a display label,
 * swapping one reserved title for a fixed name.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Bookcase implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private long bookcaseId;
	private long userId;
	private String bookcaseTitle;
	private String bookcaseLogo;
	/**
	 * Starts as "" so a bookcase made with the no-argument constructor has a non-null type.
	 */
	private String bookcaseType = "";
	/**
	 * bookListCount is stored on its own and not derived from bookList, so nothing keeps the two
	 * in step; setting one leaves the other unchanged.
	 */
	private int bookListCount;
	private Set<Book> bookList = new HashSet<Book>();

	private Date createDate;
	private Date updateDate;

	// constructor
	public Bookcase() {
	}

	// Parameterized constructor
	public Bookcase(long bookcaseId, long userId, String bookcaseTitle,
			String bookcaseLogo, String bookcaseType, int bookListCount,
			Set<Book> bookList) {
		super();
		this.bookcaseId = bookcaseId;
		this.userId = userId;
		this.bookcaseTitle = bookcaseTitle;
		this.bookcaseLogo = bookcaseLogo;
		this.bookcaseType = bookcaseType;
		this.bookListCount = bookListCount;
		// setBookList keeps the passed set reference, so a null argument replaces the empty
		// default with null, and later changes to the caller's set show up here.
		setBookList(bookList);
	}

	// getters and setters
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getBookcaseId() {
		return bookcaseId;
	}

	public void setBookcaseId(long bookcaseId) {
		this.bookcaseId = bookcaseId;
	}

	public String getBookcaseTitle() {
		return bookcaseTitle;
	}

	public void setBookcaseTitle(String bookcaseTitle) {
		this.bookcaseTitle = bookcaseTitle;
	}

	public String getBookcaseLogo() {
		return bookcaseLogo;
	}

	public void setBookcaseLogo(String bookcaseLogo) {
		this.bookcaseLogo = bookcaseLogo;
	}

	public String getBookcaseType() {
		return bookcaseType;
	}

	public void setBookcaseType(String bookcaseType) {
		this.bookcaseType = bookcaseType;
	}

	public int getBookListCount() {
		return bookListCount;
	}

	public void setBookListCount(int bookListCount) {
		this.bookListCount = bookListCount;
	}

	public Set<Book> getBookList() {
		return bookList;
	}

	public void setBookList(Set<Book> bookList) {
		this.bookList = bookList;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	
	// the "Wallet" bookcase is shown under a friendlier name
	@Override
	public String toString(){
	  // Calling equals on the constant keeps this null-safe: a null title falls to the else branch
	  // and toString returns null. For example, title "Wallet" gives "My Main Wallet", while
	  // "wallet" is returned unchanged because the match is case-sensitive.
	  if("Wallet".equals(bookcaseTitle)){
		  return "My Main Wallet";
	  }else{
	    
	    return bookcaseTitle;
	  }
	}

}
