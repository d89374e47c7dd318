package kal.FlightInfo.entities;

/**
 * A menu badge for one site and language, filled by KalParser.parseNoticeBadge.
 */
public class KalNoticeBadge {
	private String site;
	private String langCode;
	private String badge;

	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getLangCode() {
		return langCode;
	}
	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}
	public String getBadge() {
		return badge;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
}
