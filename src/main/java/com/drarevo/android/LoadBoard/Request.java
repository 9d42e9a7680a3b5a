/*
 * Holds five string fields behind plain getters and setters, with no checks and no links between
 * fields; each field stays null until its setter runs.
 */
package com.drarevo.android.LoadBoard;

public class Request {

	// member variable
	private String request;
	private String format;
	private String stopType;
	private String destState;
	private String truckstopId;
	/**
	 * ******************** GETTERS AND SETTERS ********************
	 */
	public String get_request() {
	    return request;
	}

	/**
	 * The setter stores whatever it gets, null included, and replaces any earlier value.
	 */
	public void set_request(String _request) { 
	    this.request = _request;
	}

	public String get_format() {
	    return format;
	}

	public void set_format(String _format) { 
	    this.format = _format;
	}
	public String get_stopType() {
	    return stopType;
	}

	public void set_stopType(String _stopType) { 
	    this.stopType = _stopType;
	}
	public String get_destState() {
	    return destState;
	}

	public void set_destState(String _destState) { 
	    this.destState = _destState;
	}
	public String get_truckstopId() {
	    return truckstopId;
	}

	public void set_truckstopId(String _truckstopId) { 
	    this.truckstopId = _truckstopId;
	}
}
