/*
 * Carries summary figures for one merchant user: stamps, clears, customers, a quality indicator,
 * average stamp card life, no-shows after a reward and total daily sale, plus a display name. It
 * only stores values set from outside; none of the figures is computed or cross-checked here.
 */
package com.zenredex.amobile.model;

import java.math.BigDecimal;

public class MerchantReport {

	private long userId;
	private long totalStamps;
	private long numberOfClears;
	private long numberOfCustomers;
	private long qualityIndicator;
	private String serviceProviderDisplayName;
	/**
	 * An int, like the field of the same name in CustomerLoyalty, so values can be copied across
	 * without conversion.
	 */
	private int averageStampCardLife;
	private long noShowAfterReward;
	/**
	 * The only non-primitive figure, so it is null until set while the long and int counts default
	 * to 0; a report never filled in reads 0 for counts but null for the sale total.
	 */
	private BigDecimal totalDailySale;
	
	public BigDecimal getTotalDailySale() {
		return totalDailySale;
	}
	public void setTotalDailySale(BigDecimal totalDailySale) {
		this.totalDailySale = totalDailySale;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getTotalStamps() {
		return totalStamps;
	}
	public void setTotalStamps(long totalStamps) {
		this.totalStamps = totalStamps;
	}
	public long getNumberOfCustomers() {
		return numberOfCustomers;
	}
	public void setNumberOfCustomers(long numberOfCustomers) {
		this.numberOfCustomers = numberOfCustomers;
	}
	public long getNumberOfClears() {
		return numberOfClears;
	}
	public void setNumberOfClears(long numberOfClears) {
		this.numberOfClears = numberOfClears;
	}
	public String getServiceProviderDisplayName() {
		return serviceProviderDisplayName;
	}
	public void setServiceProviderDisplayName(String serviceProviderDisplayName) {
		this.serviceProviderDisplayName = serviceProviderDisplayName;
	}
	public int getAverageStampCardLife() {
		return averageStampCardLife;
	}
	public void setAverageStampCardLife(int averageStampCardLife) {
		this.averageStampCardLife = averageStampCardLife;
	}
	public long getQualityIndicator() {
		return qualityIndicator;
	}
	public void setQualityIndicator(long qualityIndicator) {
		this.qualityIndicator = qualityIndicator;
	}
	public long getNoShowAfterReward() {
		return noShowAfterReward;
	}
	public void setNoShowAfterReward(long noShowAfterReward) {
		this.noShowAfterReward = noShowAfterReward;
	}
}
