/*
 * Plain data holder for one event: position, timestamp, event type, radius, format, stop type,
 * display count, destination state, truckstop id and button, plus a key, value and max. Each field
 * has a getter and setter with no checks. The boxed types let every field be null until set.
 */
package com.drarevo.android.LoadBoard;

public class Event {

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Getters return the stored reference unchanged; no defaults are filled in.
	 */
	public Integer getRadius() {
		return radius;
	}

	public void setRadius(Integer radius) {
		this.radius = radius;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getStopType() {
		return stopType;
	}

	public void setStopType(String stopType) {
		this.stopType = stopType;
	}

	public Integer getDisplayCount() {
		return displayCount;
	}

	public void setDisplayCount(Integer displayCount) {
		this.displayCount = displayCount;
	}

	public String getDestState() {
		return destState;
	}

	public void setDestState(String destState) {
		this.destState = destState;
	}

	public String getTruckstopId() {
		return truckstopId;
	}

	public void setTruckstopId(String truckstopId) {
		this.truckstopId = truckstopId;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	/**
	 * Fields are object wrappers, so unboxing latitude, radius or displayCount into a primitive
	 * throws NullPointerException when the field was never set.
	 */
	private Double longitude;

	private Double latitude;

	private String timestamp;

	private String eventType;

	private Integer radius;

	private String format;

	private String stopType;

	private Integer displayCount;

	private String destState;

	private String truckstopId;

	private String button;

	// Name of the Key for this event
	private String key;
	
	// Value of the Event
	private String value;
	
	// Max Number of Events
	private Integer max;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getMax() {
		return max;
	}

	public void setMax(Integer max) {
		this.max = max;
	}
}
