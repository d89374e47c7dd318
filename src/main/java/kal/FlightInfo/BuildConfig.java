package Kal.FlightInfo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
