/*
 * Carries a skypassNumber and password for a login together with an appAuto flag; the two-argument
 * constructor delegates with appAuto set to false, which makes false the default.
 */
package kal.FlightInfo.entities;

public class LoginBySky {
	private String skypassNumber;
	private String password;
	private boolean appAuto;
	/**
	 * There is no no-argument constructor, so both strings are always supplied at creation, though
	 * either may be null.
	 */
	public LoginBySky(String skypassNumber, String password) {
		this(skypassNumber, password, false);
	}
	public LoginBySky(String skypassNumber, String password, boolean appAuto) {
		this.skypassNumber = skypassNumber;
		this.password = password;
		this.appAuto = appAuto;
	}
	public String getSkypassNumber() {
		return skypassNumber;
	}
	public void setSkypassNumber(String skypassNumber) {
		this.skypassNumber = skypassNumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isAppAuto() {
		return appAuto;
	}
	public void setAppAuto(boolean appAuto) {
		this.appAuto = appAuto;
	}
}
