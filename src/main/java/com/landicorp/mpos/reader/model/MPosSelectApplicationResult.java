/*
 * Holds the result of EMV application selection: the outcome, the selected application's details
 * as strings, and a list of candidates typed only as Object.
 */
package com.landicorp.mpos.reader.model;

import java.util.List;

public class MPosSelectApplicationResult {
	
	/**
	 * All fields start null and are set only through the setters below; none of the setters checks
	 * its value.
	 */
	private SelectApplication selectApplication = null;//选择应用结果
	private String aid = null;
	private String applicationLabel = null;
	private String languageCode = null;
	private String issuerCode = null;
	private String priorityIndex = null;
	private String preferredName = null;//别名
	private String appVersion = null;//应用版本
	/**
	 * Stored by reference, so later changes to the list passed to setCandidates show through
	 * getCandidates.
	 */
	private List<Object> candidates = null;
	/**
	 * The setter stores any string as given; the YYMM form is not checked.
	 */
	private String expiryDate = null;//有效期 YYMM
	

	public MPosSelectApplicationResult() {}

	public SelectApplication getSelectApplication() {
		return selectApplication;
	}

	/**
	 * A null outcome means selection has not been recorded yet; the setter accepts it like any
	 * other value.
	 */
	public void setSelectApplication(SelectApplication selectApplication) {
		this.selectApplication = selectApplication;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setCandidates(List<Object> candidates) {
		this.candidates = candidates;
	}

	public List<Object> getCandidates() {
		return candidates;
	}

	public String getAid() {
		return aid;
	}

	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	public String getApplicationLabel() {
		return applicationLabel;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setIssuerCode(String issuerCode) {
		this.issuerCode = issuerCode;
	}

	public String getIssuerCode() {
		return issuerCode;
	}

	public void setPriorityIndex(String priorityIndex) {
		this.priorityIndex = priorityIndex;
	}

	public String getPriorityIndex() {
		return priorityIndex;
	}

	public void setPreferredName(String preferredName) {
		this.preferredName = preferredName;
	}

	public String getPreferredName() {
		return preferredName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	/**
	 * 选择应用结果
	 */
	public static enum SelectApplication {
		/**
		 * 完成选择
		 */
		SELECT_COMPLETE,
		/**
		 * 手动选择
		 */
		SELECT_MANUAL,
		/**
		 * IC卡降级
		 */
		IC_CARD_FALLBACK,
		/**
		 * 数据异常
		 */
		IC_CARD_DATA_ERROR;
		private SelectApplication() {}
	}
}
