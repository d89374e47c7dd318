/*
 * Callback interface that receives the result of a session check as three boolean flags.
 */
package kal.FlightInfo.activities.fragments;

public interface SessionCheckListener {
    void sessionChecked(boolean isSession, boolean check, boolean mSaveIDOnTime);
}
