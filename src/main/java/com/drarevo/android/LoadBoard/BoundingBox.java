package com.drarevo.android.LoadBoard;

/**
 * Builds a latitude/longitude box around a point on the WGS84 ellipsoid.
 */
public class BoundingBox {
	
	 // WGS84 ellipsoid constants
	 private static double a = 6378137; //equatorial radius in meters
	 private static double b = 6356752.3; //polar radius in meters
	 
	 // d is the distance you want to add to the given latitude/longitude point
	 public static double[] getBoundingBox(double latitudeInDegrees, double longitudeInDegrees, double d)
	 {
	  double lat = latitudeInDegrees * Math.PI / 180.0;
	  double lon = longitudeInDegrees * Math.PI / 180.0;
	  d *= 1000; //distance you want to move in meters
	  
	  double aCos = a * a * Math.cos(lat);
	  double bSin = b * b * Math.sin(lat);
	  double aCosRadius = a * Math.cos(lat);
	  double bSinRadius = b * Math.sin(lat);
	  // This is the geocentric radius at this latitude. At the equator it equals a, 6378137 m.
	  double radius = 
	    Math.sqrt ((aCos * aCos + bSin * bSin)
	      / (aCosRadius * aCosRadius + bSinRadius * bSinRadius));  
	  
	  // The longitude offset grows as 1/cos(lat) and becomes unbounded near the poles. Results are
	  // never wrapped at ±180 or clamped at ±90.
	  double offsetLon = d / (radius * Math.cos(lat));
	  // For example, d = 10 km at the equator gives 10000/6378137 ≈ 0.00157 rad, about 0.09°.
	  double offsetLat = d / radius;
	  
	  double maxLon = (lon + offsetLon) * 180.0 / Math.PI;
	  double minLon = (lon - offsetLon) * 180.0 / Math.PI;
	  double maxLat = (lat + offsetLat) * 180.0 / Math.PI;
	  double minLat = (lat - offsetLat) * 180.0 / Math.PI;
	  
	  // The array order is minLon, maxLon, minLat, maxLat.
	  return new double[] { minLon, maxLon, minLat, maxLat };
	 }	

	

}
