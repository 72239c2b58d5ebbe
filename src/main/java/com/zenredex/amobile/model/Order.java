package com.zenredex.amobile.model;

/**
 * An order placed at the kiosk; read with Gson from the subject of an order activity log.
 */
public class Order {
	private long orderId;
	private String paymentStatus;
	private String token;

	// getters and setters
	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
