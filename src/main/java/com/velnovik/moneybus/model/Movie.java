/*
 * Mutable holder whose fields all start null until their setters run.
 */
package com.velnovik.moneybus.model;

// One offer of the offers list
public class Movie {

	/**
	 * All fields are strings, amounts included, and nothing here checks or converts them. The
	 * adapter shows displayAmount exactly as it was set, for example "₹ 20" in the tests.
	 */
	private String title, subTitle, thumbnailUrl, description, creditAmount, displayAmount, adAdvertiser, adId, adUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(String creditAmount) {
		this.creditAmount = creditAmount;
	}

	public String getDisplayAmount() {
		return displayAmount;
	}

	public void setDisplayAmount(String displayAmount) {
		this.displayAmount = displayAmount;
	}

	public void setAdAdvertiser(String adAdvertiser) {
		this.adAdvertiser = adAdvertiser;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
