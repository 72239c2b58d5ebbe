/*
 * Mutable holder pairing a service receiver's phone number and email as two independent strings.
 * Neither setter checks or normalizes its value, so either field may be null or empty.
 */
package com.zenredex.amobile.model;

public class ServiceReceiverPhoneNumberWrapper {
    private String serviceReceiverPhoneNumber;
    private String serviceReceiverEmail;

    public String getServiceReceiverPhoneNumber() {
        return serviceReceiverPhoneNumber;
    }

    public void setServiceReceiverPhoneNumber(String serviceReceiverPhoneNumber) {
        this.serviceReceiverPhoneNumber = serviceReceiverPhoneNumber;
    }

    public String getServiceReceiverEmail() {
        return serviceReceiverEmail;
    }

    public void setServiceReceiverEmail(String serviceReceiverEmail) {
        this.serviceReceiverEmail = serviceReceiverEmail;
    }
}
