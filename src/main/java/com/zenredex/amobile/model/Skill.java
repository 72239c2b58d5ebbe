/*
 * Holds one "Highlights" entry of a card: its own id, the card's linkId and the text. It is
 * Serializable so it travels inside a serialized Link.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

/**
 * What a card is good at ("Highlights").
 */
public class Skill implements Serializable {
	private static final long serialVersionUID = 1L;

	private long skillId;
	private long linkId;
	private String skill;

	// getters and setters
	public long getSkillId() {
		return skillId;
	}

	public void setSkillId(long skillId) {
		this.skillId = skillId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	/**
	 * List adapters show the text through this.
	 */
	@Override
	public String toString() {
		return skill;
	}
}
