/*
 * Holds one language entry of a card: its own id, the linkId of the card and the language text. It
 * is Serializable so it travels inside a serialized Link.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

/**
 * A language a card speaks ("Knowledge").
 */
public class LanguageKnow implements Serializable {
	private static final long serialVersionUID = 1L;

	private long languageKnowId;
	private long linkId;
	private String languageKnow;

	// getters and setters
	public long getLanguageKnowId() {
		return languageKnowId;
	}

	public void setLanguageKnowId(long languageKnowId) {
		this.languageKnowId = languageKnowId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public String getLanguageKnow() {
		return languageKnow;
	}

	public void setLanguageKnow(String languageKnow) {
		this.languageKnow = languageKnow;
	}

	/**
	 * Lets list adapters show the language text; returns null when none is set.
	 */
	@Override
	public String toString() {
		return languageKnow;
	}
}
