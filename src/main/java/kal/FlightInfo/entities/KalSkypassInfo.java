/*
 * Holds one member profile as strings: two member numbers, a level, Eng and Kor first and last
 * names, a homepage user id, an effective period, two mileage figures and three Yn fields. Each
 * has a plain getter and setter. Nothing converts or validates the values, so numbers and periods
 * stay text, and any arithmetic or comparison needs parsing by the caller.
 */
package kal.FlightInfo.entities;

public class KalSkypassInfo {
	
	/**
	 * skypassMemberNumber and legacySkypassMemberNo are kept side by side and set independently;
	 * the class does not derive one from the other.
	 */
	private String skypassMemberNumber;
	private String legacySkypassMemberNo;
	private String membershipLevel;
	private String memberEngFirstName;
	private String memberEngLastName;
	private String memberKorFirstName;
	private String memberKorLastName;
	private String paxHomepageUserId;
	/**
	 * Both bounds are strings, so the class does not check that the start precedes the end or that
	 * either one parses as a date.
	 */
	private String effectiveFrom ;
	private String effectiveTo;
	/**
	 * Both mileage values are strings, so summing or comparing them needs parsing by the caller,
	 * and a non-numeric string is accepted unchanged.
	 */
	private String totalAccruedMileage;
	private String remainMileage;
	/**
	 * The three Yn fields are plain strings; the class accepts any value and does not limit them
	 * to two choices.
	 */
	private String newsEmailDmYn;
	private String promoEmailDmYn;
	private String smsYn;
	
	
	public String getSkypassMemberNumber() {
		return skypassMemberNumber;
	}
	public void setSkypassMemberNumber(String skypassMemberNumber) {
		this.skypassMemberNumber = skypassMemberNumber;
	}
	public String getLegacySkypassMemberNo() {
		return legacySkypassMemberNo;
	}
	public void setLegacySkypassMemberNo(String legacySkypassMemberNo) {
		this.legacySkypassMemberNo = legacySkypassMemberNo;
	}
	public String getMembershipLevel() {
		return membershipLevel;
	}
	public void setMembershipLevel(String membershipLevel) {
		this.membershipLevel = membershipLevel;
	}
	public String getMemberEngFirstName() {
		return memberEngFirstName;
	}
	public void setMemberEngFirstName(String memberEngFirstName) {
		this.memberEngFirstName = memberEngFirstName;
	}
	public String getMemberEngLastName() {
		return memberEngLastName;
	}
	public void setMemberEngLastName(String memberEngLastName) {
		this.memberEngLastName = memberEngLastName;
	}
	public String getMemberKorFirstName() {
		return memberKorFirstName;
	}
	public void setMemberKorFirstName(String memberKorFirstName) {
		this.memberKorFirstName = memberKorFirstName;
	}
	public String getMemberKorLastName() {
		return memberKorLastName;
	}
	public void setMemberKorLastName(String memberKorLastName) {
		this.memberKorLastName = memberKorLastName;
	}
	public String getPaxHomepageUserId() {
		return paxHomepageUserId;
	}
	public void setPaxHomepageUserId(String paxHomepageUserId) {
		this.paxHomepageUserId = paxHomepageUserId;
	}
	public String getEffectiveFrom() {
		return effectiveFrom;
	}
	public void setEffectiveFrom(String effectiveFrom) {
		this.effectiveFrom = effectiveFrom;
	}
	public String getEffectiveTo() {
		return effectiveTo;
	}
	public void setEffectiveTo(String effectiveTo) {
		this.effectiveTo = effectiveTo;
	}
	/**
	 * Returns totalAccruedMileage as stored, or null if setTotalAccruedMileage was never called.
	 */
	public String geTtotalAccruedMileage() {
		return totalAccruedMileage;
	}
	public void setTotalAccruedMileage(String totalAccruedMileage) {
		this.totalAccruedMileage = totalAccruedMileage;
	}
	public String getRemainMileage() {
		return remainMileage;
	}
	public void setRemainMileage(String remainMileage) {
		this.remainMileage = remainMileage;
	}
	public String getNewsEmailDmYn() {
		return newsEmailDmYn;
	}
	public void setNewsEmailDmYn(String newsEmailDmYn) {
		this.newsEmailDmYn = newsEmailDmYn;
	}
	public String getPromoEmailDmYn() {
		return promoEmailDmYn;
	}
	public void setPromoEmailDmYn(String promoEmailDmYn) {
		this.promoEmailDmYn = promoEmailDmYn;
	}
	public String getSmsYn() {
		return smsYn;
	}
	public void setSmsYn(String smsYn) {
		this.smsYn = smsYn;
	}
}
