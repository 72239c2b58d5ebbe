/*
 * Serializable, mutable account record for one user: login email, password, configuration object,
 * numeric id, status, timestamps, a quick-response code string, a credit balance, and sets of
 * bookcases and activity logs. Nothing here validates or links fields; userId and emailAsUserId
 * are set independently, and no field is computed from another. Getters and setters pass the field
 * references straight through.
 */
package com.zenredex.amobile.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class User implements Serializable {
    /**
     * Changing this value makes Java serialization reject instances written with the old value.
     */
    private static final long serialVersionUID = 1L;
    private String emailAsUserId;
    private String password;
    private ConfigSettings configSettings;
    private long userId;
    /**
     * Starts as an empty HashSet, so the getter returns null only if setBookcaseList was given
     * null; set membership relies on Bookcase's equals and hashCode.
     */
    private Set<Bookcase> bookcaseList = new HashSet<Bookcase>();
    private Date createDate;
    private Date updateDate;
    private String status;
    /**
     * Like bookcaseList, this starts empty and becomes null only through the setter.
     */
    private Set<ActivityLog> activityLogList = new HashSet<ActivityLog>();
    private String userQuickResponseCode;
    /**
     * A new instance starts with zero credit; the setter accepts any long, including negative
     * values.
     */
    private long currentCredit = 0;

    public String getEmailAsUserId() {
        return emailAsUserId;
    }

    public void setEmailAsUserId(String emailAsUserId) {
        this.emailAsUserId = emailAsUserId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ConfigSettings getConfigSettings() {
        return configSettings;
    }

    public void setConfigSettings(ConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Set<Bookcase> getBookcaseList() {
        // Returns the held set itself, so adding to or removing from the result changes this user.
        return bookcaseList;
    }

    public void setBookcaseList(Set<Bookcase> bookcaseList) {
        this.bookcaseList = bookcaseList;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Set<ActivityLog> getActivityLogList() {
        return activityLogList;
    }

    public void setActivityLogList(Set<ActivityLog> activityLogList) {
        this.activityLogList = activityLogList;
    }

    public String getUserQuickResponseCode() {
        return userQuickResponseCode;
    }

    public void setUserQuickResponseCode(String userQuickResponseCode) {
        this.userQuickResponseCode = userQuickResponseCode;
    }

    public long getCurrentCredit() {
        return currentCredit;
    }

    public void setCurrentCredit(long currentCredit) {
        this.currentCredit = currentCredit;
    }
}
