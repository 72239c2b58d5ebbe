/*
 * Carries the parameters of a link search: keyword, book id, location and search method. The
 * constructor sets all four at once, and the setters can change each one later. No value is
 * checked, so null strings and a zero book id pass through unchanged.
 */
package com.zenredex.amobile;

public class LinksSearchInfo {

	private String keyword;
	private long bookId;
	private String location;
	private String searhMethod;
	
	public LinksSearchInfo(String keyword, long bookId, String location, String searhMethod) {
		super();
		this.bookId = bookId;
		this.keyword = keyword;
		this.location = location;
		this.searhMethod = searhMethod;
	}
	
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public long getBookId() {
		return bookId;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getSearhMethod() {
		return searhMethod;
	}
	public void setSearhMethod(String searhMethod) {
		this.searhMethod = searhMethod;
	}
}
