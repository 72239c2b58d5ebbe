/*
 * Describes one pocket of a wallet: its own id, the bookcaseId of the wallet that holds it, a
 * title, a category, a type and a count of cards. It is Serializable so it can be passed whole.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

/**
 * A pocket of a wallet (bookcase); its cards are counted in linkListCount.
 */
public class Book implements Serializable {
	private static final long serialVersionUID = 1L;

	private long bookId;
	private long bookcaseId;
	private String bookTitle;
	private String serviceCategory;
	private String type;
	/**
	 * A stored number, not computed from any list in this class, so it only changes through the
	 * setter.
	 */
	private int linkListCount;

	// getters and setters
	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public long getBookcaseId() {
		return bookcaseId;
	}

	public void setBookcaseId(long bookcaseId) {
		this.bookcaseId = bookcaseId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getServiceCategory() {
		return serviceCategory;
	}

	public void setServiceCategory(String serviceCategory) {
		this.serviceCategory = serviceCategory;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLinkListCount() {
		return linkListCount;
	}

	public void setLinkListCount(int linkListCount) {
		this.linkListCount = linkListCount;
	}

	/**
	 * ArrayAdapter shows each item through toString, so a list of Book shows titles; returns null
	 * when no title is set.
	 */
	@Override
	public String toString() {
		return bookTitle;
	}
}
