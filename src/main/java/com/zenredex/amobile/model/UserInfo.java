/*
 * Flat, mutable summary of a user that carries its configuration only as a numeric
 * configSettingsId, not a nested object, next to identity, status, a logo link and a phone number.
 * Each field is a plain getter and setter pair with no validation, and the two long fields stay 0
 * until set.
 */
package com.zenredex.amobile.model;

public class UserInfo {
    private long userId;
    private String emailAsUserId;
    private String userQuickResponseCode;
    private String status;
    /**
     * Only the id is held, the same kind of Long that ConfigSettingsAsyncTask takes to fetch the
     * full record.
     */
    private long configSettingsId;
    private String linkLogo;
    private String userPhoneNumber;

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getLinkLogo() {
        return linkLogo;
    }

    public void setLinkLogo(String linkLogo) {
        this.linkLogo = linkLogo;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getEmailAsUserId() {
        return emailAsUserId;
    }

    public void setEmailAsUserId(String emailAsUserId) {
        this.emailAsUserId = emailAsUserId;
    }

    public String getUserQuickResponseCode() {
        return userQuickResponseCode;
    }

    public void setUserQuickResponseCode(String userQuickResponseCode) {
        this.userQuickResponseCode = userQuickResponseCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getConfigSettingsId() {
        return configSettingsId;
    }

    public void setConfigSettingsId(long configSettingsId) {
        this.configSettingsId = configSettingsId;
    }
}
