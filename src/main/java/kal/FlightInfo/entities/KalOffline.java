/*
 * Carries the strings for one offline file record: a code, a file name, a current and a previous
 * version, a URL path and a local path. Each field is set and read only through its own getter and
 * setter, with no validation or default.
 */
package kal.FlightInfo.entities;

public class KalOffline {
	private String offlineCode;
	private String offlineFileName;
	private String offlineFileVersion;
	private String offlineFileUrlPath;
	private String offlineFileLocalPath;
	/**
	 * This value sits alongside offlineFileVersion so a caller can hold the current and prior
	 * version strings at once; the class itself never compares them.
	 */
	private String offlinePreviousVersion;
	public String getOfflineCode() {
		return offlineCode;
	}
	public void setOfflineCode(String offlineCode) {
		this.offlineCode = offlineCode;
	}
	public String getOfflineFileName() {
		return offlineFileName;
	}
	public void setOfflineFileName(String offlineFileName) {
		this.offlineFileName = offlineFileName;
	}
	public String getOfflineFileVersion() {
		return offlineFileVersion;
	}
	public void setOfflineFileVersion(String offlineFileVersion) {
		this.offlineFileVersion = offlineFileVersion;
	}
	public String getOfflineFileUrlPath() {
		return offlineFileUrlPath;
	}
	public void setOfflineFileUrlPath(String offlineFileUrlPath) {
		this.offlineFileUrlPath = offlineFileUrlPath;
	}
	public String getOfflineFileLocalPath() {
		return offlineFileLocalPath;
	}
	public void setOfflineFileLocalPath(String offlineFileLocalPath) {
		this.offlineFileLocalPath = offlineFileLocalPath;
	}
	public String getOfflinePreviousVersion() {
		return offlinePreviousVersion;
	}
	public void setOfflinePreviousVersion(String offlinePreviousVersion) {
		this.offlinePreviousVersion = offlinePreviousVersion;
	}
	
}
