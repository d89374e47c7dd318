package kal.FlightInfo.entities;

/**
 * Credentials for a login by user ID, the twin of LoginBySky. Gson sends the fields as "userId",
 * "password" and "appAuto".
 */
public class LoginById {
	private String userId;
	private String password;
	private boolean appAuto;
	/**
	 * This shorthand always sets appAuto to false.
	 */
	public LoginById(String userId, String password) {
		this(userId, password, false);
	}
	public LoginById(String userId, String password, boolean appAuto) {
		this.userId = userId;
		this.password = password;
		this.appAuto = appAuto;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
