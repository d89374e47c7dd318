/*
 * Holds shared integer timing values for requests, the intro screen and back-key double presses.
 */
package kal.FlightInfo.common;

public class KalConfiguration {

	public static final int Request_Time_Out = 5000;
	public static final int Intro_Time_Out = 1000;
	public static final int Duration_BackKey_Double_Click = 2000;
}
