/*
 * Records one change to a gift card's balance: the card it applies to, its type, its amount and
 * when it happened. Plain mutable fields with getters and setters; unlike the card models it is
 * not Serializable.
 */
package com.zenredex.amobile.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A credit ("c") or debit ("d", negative amount) on a gift card.
 */
public class GiftCardTransaction {
	private long giftCardTransactionId;
	private long giftCardId;
	private String transactionType;
	/**
	 * BigDecimal keeps exact decimal amounts; compare amounts with compareTo, because equals also
	 * compares scale, so 2.0 and 2.00 are not equal.
	 */
	private BigDecimal transactionAmount;
	/**
	 * The getter returns the same Date object the setter received, so changing it through either
	 * reference changes this transaction.
	 */
	private Date transactionDateAndTime;

	// getters and setters
	public long getGiftCardTransactionId() {
		return giftCardTransactionId;
	}

	public void setGiftCardTransactionId(long giftCardTransactionId) {
		this.giftCardTransactionId = giftCardTransactionId;
	}

	public long getGiftCardId() {
		return giftCardId;
	}

	public void setGiftCardId(long giftCardId) {
		this.giftCardId = giftCardId;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public BigDecimal getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(BigDecimal transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public Date getTransactionDateAndTime() {
		return transactionDateAndTime;
	}

	public void setTransactionDateAndTime(Date transactionDateAndTime) {
		this.transactionDateAndTime = transactionDateAndTime;
	}
}
