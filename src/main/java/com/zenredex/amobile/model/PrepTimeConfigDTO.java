/*
 * Holds three boxed preparation-time settings: an increment in minutes per queue entry, a default
 * waiting time in minutes and a seconds-per-dollar rate. The fields are package-private with
 * public accessors, so any unset value is null and must be checked before unboxing.
 */
package com.zenredex.amobile.model;

public class PrepTimeConfigDTO {


    Integer incrementPerQueueMinutes;

    Integer defaultWaitingMinutes;

    Integer secondsPerDollar;

    public Integer getDefaultWaitingMinutes() {
        return defaultWaitingMinutes;
    }

    public void setDefaultWaitingMinutes(Integer defaultWaitingMinutes) {
        this.defaultWaitingMinutes = defaultWaitingMinutes;
    }

    public Integer getIncrementPerQueueMinutes() {
        return incrementPerQueueMinutes;
    }

    public void setIncrementPerQueueMinutes(Integer incrementPerQueueMinutes) {
        this.incrementPerQueueMinutes = incrementPerQueueMinutes;
    }

    public Integer getSecondsPerDollar() {
        return secondsPerDollar;
    }

    public void setSecondsPerDollar(Integer secondsPerDollar) {
        this.secondsPerDollar = secondsPerDollar;
    }
}
