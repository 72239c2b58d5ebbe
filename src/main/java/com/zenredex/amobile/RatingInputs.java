/*
 * Carries one user's rating of a card as plain mutable fields: ids that tie it to a rating, a
 * ratings record, a card and a user, plus a score and a comment. No range is enforced on the
 * score, and unset ids stay 0.
 */
package com.zenredex.amobile;

/**
 * A user's rating of a card: the score in stars and a comment.
 */
public class RatingInputs {
	private long ratingId;
	/**
	 * A separate field from ratingId; the two names differ by one letter, so check which one a
	 * caller sets.
	 */
	private long ratingsId;
	/**
	 * Ties the rating to a card through that card's linkId.
	 */
	private long linkId;
	private long userId;
	private int userScore;
	private String userComment;

	// getters and setters
	public long getRatingId() {
		return ratingId;
	}

	public void setRatingId(long ratingId) {
		this.ratingId = ratingId;
	}

	public long getRatingsId() {
		return ratingsId;
	}

	public void setRatingsId(long ratingsId) {
		this.ratingsId = ratingsId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}
}
