/*
 * Serializable bean with a ratings id and four scores, where only averageUserScore starts above 0.
 * No method derives one score from another, so each must be set on its own.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;

//Tracks the ratings, visibility and popularity of an item
public class Ratings implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private long ratingsId;
	/**
	 * Starts at 50, so a new Ratings reports 50 rather than 0 until set; nothing clamps it to a
	 * range.
	 */
	private int averageUserScore = 50;
	/**
	 * socialVisibility is a long while the other scores are int, so its setter accepts values
	 * beyond the int range.
	 */
	private long socialVisibility = 0;
	private int socialPopularity = 0;
	private int overallSystemScore = 0;
	
	//Getters and setters
	
	public long getSocialVisibility() {
		return socialVisibility;
	}
	public void setSocialVisibility(long socialVisibility) {
		this.socialVisibility = socialVisibility;
	}
	public int getSocialPopularity() {
		return socialPopularity;
	}
	public void setSocialPopularity(int socialPopularity) {
		this.socialPopularity = socialPopularity;
	}
	public int getOverallSystemScore() {
		return overallSystemScore;
	}
	public void setOverallSystemScore(int overallSystemScore) {
		this.overallSystemScore = overallSystemScore;
	}
	public long getRatingsId() {
		return ratingsId;
	}
	public void setRatingsId(long ratingsId) {
		this.ratingsId = ratingsId;
	}
	public int getAverageUserScore() {
		return averageUserScore;
	}
	public void setAverageUserScore(int averageUserScore) {
		this.averageUserScore = averageUserScore;
	}

}
