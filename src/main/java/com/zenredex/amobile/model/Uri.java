/*
 * Holds one website of a card as text, with its own id and the card's linkId. It is Serializable
 * so it travels inside a serialized Link.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

/**
 * A website of a card.
 */
public class Uri implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uriId;
	private long linkId;
	private String uri;

	// getters and setters
	public long getUriId() {
		return uriId;
	}

	public void setUriId(long uriId) {
		this.uriId = uriId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * List adapters show the address text through this.
	 */
	@Override
	public String toString() {
		return uri;
	}
}
