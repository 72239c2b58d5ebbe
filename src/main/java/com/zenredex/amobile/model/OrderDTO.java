/*
 * Carries one order between layers: who placed it and from which phone OS, which business and
 * provider it is for, the order type and instructions, the tip percentage, money amounts,
 * prep-time settings and the list of ordered items. Nothing here converts between the Long amounts
 * and the Double formatted ones, so the two can disagree unless both are set. All fields except
 * the item list use boxed or reference types, so an unset field is null rather than 0.
 */
package com.zenredex.amobile.model;

import java.util.ArrayList;
import java.util.List;

public class OrderDTO {


    private String userPhoneNumber;

    private String phoneOS;

    /**
     * orderNumber and the id fields are boxed Long, so unboxing an unset one into a long throws
     * NullPointerException.
     */
    private Long orderNumber;

    private Long businessId;

    private Long serviceProviderUserId;

    private Long userId;

    private String orderType;

    /**
     * Stored apart from tip; setting the percentage does not recompute the tip or the total.
     */
    private Long selectedTipPercentage;

    private Long subTotal;

    private Long tax;

    private Long tip;

    /**
     * total is not derived from subTotal, tax and tip here; for example, setting subTotal 1000,
     * tax 80 and tip 150 leaves total null until setTotal(1230L) is called.
     */
    private Long total;

    // sub total and total formatted as dollar values
    private Double formattedSubTotal;

    private Double formattedTotal;

    private String instructions;

    /**
     * Stored by reference and null until set.
     */
    private PrepTimeConfigDTO prepTimeDTO;


    /**
     * Returns the live list, so items added to the result become part of this order.
     */
    public List<OrderItemDTO> getFinalOrderItems() {
        return finalOrderItems;
    }

    public void setFinalOrderItems(List<OrderItemDTO> finalOrderItems) {
        this.finalOrderItems = finalOrderItems;
    }

    /**
     * Declared after its accessors but initialised with the object, so getFinalOrderItems returns
     * an empty list, not null, until a list is set; setFinalOrderItems replaces the reference, so
     * passing null brings back null.
     */
    private List<OrderItemDTO> finalOrderItems = new ArrayList<OrderItemDTO>();


    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

     public Long getServiceProviderUserId() {
        return serviceProviderUserId;
    }

    public void setServiceProviderUserId(Long serviceProviderUserId) {
        this.serviceProviderUserId = serviceProviderUserId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Long getSelectedTipPercentage() {
        return selectedTipPercentage;
    }

    public void setSelectedTipPercentage(Long selectedTipPercentage) {
        this.selectedTipPercentage = selectedTipPercentage;
    }

 
    public Long getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(Long subTotal) {
        this.subTotal = subTotal;
    }

    public Long getTax() {
        return tax;
    }

    public void setTax(Long tax) {
        this.tax = tax;
    }

    public Long getTip() {
        return tip;
    }

    public void setTip(Long tip) {
        this.tip = tip;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Double getFormattedSubTotal() {
        return formattedSubTotal;
    }

    public void setFormattedSubTotal(Double formattedSubTotal) {
        this.formattedSubTotal = formattedSubTotal;
    }

    public Double getFormattedTotal() {
        return formattedTotal;
    }

    public void setFormattedTotal(Double formattedTotal) {
        this.formattedTotal = formattedTotal;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public PrepTimeConfigDTO getPrepTimeDTO() {
        return prepTimeDTO;
    }

    public void setPrepTimeDTO(PrepTimeConfigDTO prepTimeDTO) {
        this.prepTimeDTO = prepTimeDTO;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getPhoneOS() {
        return phoneOS;
    }

    public void setPhoneOS(String phoneOS) {
        this.phoneOS = phoneOS;
    }

    public Long getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Long orderNumber) {
        this.orderNumber = orderNumber;
    }


}
