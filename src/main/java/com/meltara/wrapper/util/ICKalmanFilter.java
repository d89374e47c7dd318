package com.meltara.wrapper.util;

/**
 * One-dimensional Kalman filter for rssi readings. It starts at the given estimate with a large
 * error, so the first reading nearly replaces it; later readings move the estimate a little.
 */
public class ICKalmanFilter {

    private static final double PROCESS_NOISE = 0.008;
    private static final double MEASUREMENT_NOISE = 4.0;

    private double estimate;
    private double error = 1000.0;

    public ICKalmanFilter(double initial) {
        this.estimate = initial;
    }

    /**
     * Adds one reading and returns the new estimate, rounded to whole dBm.
     */
    public int update(int rssi) {
        error += PROCESS_NOISE;
        double gain = error / (error + MEASUREMENT_NOISE);
        estimate += gain * (rssi - estimate);
        error *= (1 - gain);
        return (int) Math.round(estimate);
    }
}
