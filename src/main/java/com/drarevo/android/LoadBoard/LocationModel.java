/*
 * Plain holder for a location's numeric id, name and address text.
 */
package com.drarevo.android.LoadBoard;

public class LocationModel {
	public LocationModel(){}
	
	public int id = 0;
	public String name = null;
	public CharSequence address;
}
