/*
 * Mutable record of a visit count for one merchant email on one weekday, with the weekday kept as
 * free text.
 */
package com.zenredex.amobile.model;

public class WeekdaysTraffic {
    private String merchantEmail;
    private long numberOfVistis;
    /**
     * The capitalized field is still reached only through getWeekday and setWeekday, which assign
     * it directly.
     */
    private String Weekday;

    public String getMerchantEmail() {
        return merchantEmail;
    }

    public void setMerchantEmail(String merchantEmail) {
        this.merchantEmail = merchantEmail;
    }

    public long getNumberOfVistis() {
        return numberOfVistis;
    }

    public void setNumberOfVistis(long numberOfVistis) {
        this.numberOfVistis = numberOfVistis;
    }

    public String getWeekday() {
        return Weekday;
    }

    public void setWeekday(String weekday) {
        Weekday = weekday;
    }
}
