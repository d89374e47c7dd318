/*
 * Declares a single callback that receives a status-codes string.
 */
package kal.FlightInfo.activities.fragments;

public interface OnTaskCompleted {

    void onTaskCompleted(String statusCodes);

}
