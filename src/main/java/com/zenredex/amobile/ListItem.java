package com.zenredex.amobile;

/*
 * Holds a list entry together with its REST uri and its type
 */
public class ListItem {

	/**
	 * Held as Object, so readers must cast it; the type field is stored alongside.
	 */
	private Object listItem;

	private String restUri;

	private String type;

	public Object getListItem() {
		return listItem;
	}

	public void setListItem(Object listItem) {
		this.listItem = listItem;
	}

	public String getRestUri() {
		return restUri;
	}

	public void setRestUri(String restUri) {
		this.restUri = restUri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
