package com.meltara.wrapper.bean;

/**
 * The Class MagneticDataInfo contains Magnetic sensor data.
 * 
 */
public class MagneticDataInfo {

	/** The signal data value. */
	private double magValue;

	/** The timestamp when signal is captured. */
	private long timeStamp;

	/**
	 * magLevel and pulseIndex are ints that read 0 until set. A caller cannot tell an unset level
	 * or index from a real 0.
	 */
	private int magLevel;

	private int pulseIndex;

	/**
	 * Gets the magnetic level.
	 * 
	 * @return the magnetic level
	 */
	public int getMagLevel() {
		return magLevel;
	}

	/**
	 * Sets the magnetic level.
	 * 
	 * @param magLevel
	 *            the magnetic level
	 */
	public void setMagLevel(int magLevel) {
		this.magLevel = magLevel;
	}

	/**
	 * Gets the signal data value.
	 * 
	 * @return the signal data value
	 */
	public double getMagValue() {
		return magValue;
	}

	/**
	 * Sets the signal data value.
	 * 
	 * @param magValue
	 *            the signal data value
	 */
	public void setMagValue(double magValue) {
		this.magValue = magValue;
	}

	/**
	 * Gets the timestamp when signal is captured.
	 * 
	 * @return the timestamp when signal is captured
	 */
	public long getTimeStamp() {
		// timeStamp also reads 0 until set. Treat 0 as "not captured" only if every producer sets
		// a real time.
		return timeStamp;
	}

	/**
	 * Sets the timestamp when signal is captured.
	 * 
	 * @param timeStamp
	 *            the timestamp when signal is captured
	 */
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Gets pulseIndex
	 * 
	 * @return pulseIndex.
	 */
	public int getPulseIndex() {
		return pulseIndex;
	}

	/**
	 * Sets pulseIndex
	 * 
	 * @param pulseIndex
	 */
	public void setPulseIndex(int pulseIndex) {
		this.pulseIndex = pulseIndex;
	}
}
