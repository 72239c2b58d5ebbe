/*
 * Holds the text of one kitchen ticket: business name, order number and date, instructions, item
 * lines, payment status, a message, a cashier URL and a total. Every field except the item list is
 * a String, so dates and prices arrive already formatted and no arithmetic is done here.
 */
package com.zenredex.amobile.model;

import java.util.List;

/**
 * The kitchen ticket of an order, as the printers print it.
 */
public class KitchenWorkOrder {
	private String businessName;
	private String orderNumber;
	private String orderDate;
	private String specialInstructions;
	/**
	 * One string per ticket line; the list passed to the setter is stored by reference, not
	 * copied.
	 */
	private List<String> items;
	private String paymentStatus;
	private String billboardMessage;
	/**
	 * The accessors are named geteCashierURL and seteCashierURL; renaming them changes the
	 * property name that any bean-based mapper derives.
	 */
	private String eCashierURL;
	/**
	 * Already formatted text, for example "12.50"; nothing here adds or rounds it.
	 */
	private String totalPrice;

	// getters and setters
	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getSpecialInstructions() {
		return specialInstructions;
	}

	public void setSpecialInstructions(String specialInstructions) {
		this.specialInstructions = specialInstructions;
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getBillboardMessage() {
		return billboardMessage;
	}

	public void setBillboardMessage(String billboardMessage) {
		this.billboardMessage = billboardMessage;
	}

	public String geteCashierURL() {
		return eCashierURL;
	}

	public void seteCashierURL(String eCashierURL) {
		this.eCashierURL = eCashierURL;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
