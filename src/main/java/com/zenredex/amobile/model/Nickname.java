/*
 * Holds one "Details" entry of a card: its own id, the card's linkId and the text. It is
 * Serializable so it travels inside a serialized Link.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

/**
 * What a card is known for ("Details").
 */
public class Nickname implements Serializable {
	private static final long serialVersionUID = 1L;

	private long nicknameId;
	private long linkId;
	private String nickname;

	// getters and setters
	public long getNicknameId() {
		return nicknameId;
	}

	public void setNicknameId(long nicknameId) {
		this.nicknameId = nicknameId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * List adapters show the text through this; null when none is set.
	 */
	@Override
	public String toString() {
		return nickname;
	}
}
