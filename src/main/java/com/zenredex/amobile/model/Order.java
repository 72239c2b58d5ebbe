package com.zenredex.amobile.model;

/**
 * An order placed at the kiosk; read with Gson from the subject of an order activity log.
 */
public class Order {
	private long orderId;
	private String paymentStatus;
	private String token;

	public long getOrderId() {
		return orderId;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public String getToken() {
		return token;
	}
}
