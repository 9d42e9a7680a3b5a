/*
 * Builds the URL query string for a current lane rate lookup from an origin point, a destination
 * point and a truck type. Each point becomes one parameter value joined from city, state, latitude
 * and longitude, and the truck type is inserted as given, without URL encoding.
 */
package com.mivanix.common.models.requests;

import com.mivanix.common.models.location.Point;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CurrentLaneRateRequest {

    private static final String URL_PARAMS = "from=%s&to=%s&truckType=%s";
    private static final String CITY_ENCODING_CHAR = "*";

    private Point mFromCity;
    private Point mToCity;
    private String mTruckType;

    public CurrentLaneRateRequest(Point fromCity, Point toCity, String truckType) {
        mFromCity = fromCity;
        mToCity = toCity;
        mTruckType = truckType;
    }

    public String getUrlParams() {
        String fromStr = encodeCity(mFromCity);
        String toStr = encodeCity(mToCity);
        // A null truck type becomes the literal text "null" through String.format.
        String urlParams = String.format(URL_PARAMS, fromStr, toStr, mTruckType);
        return urlParams;
    }

    private String encodeCity(Point city) {
        // For example, city "A B", state "C", latitude 1.5 and longitude -2.0 give "A
        // B*C*1.5*-2.0". URLEncoder leaves '*' unchanged and turns the space into '+'.
        String cityStr = city.getCity() + CITY_ENCODING_CHAR + city.getState() + CITY_ENCODING_CHAR +
                Double.toString(city.getLocation().getLatitude()) + CITY_ENCODING_CHAR +
                Double.toString(city.getLocation().getLongitude());
        try {
            cityStr = URLEncoder.encode(cityStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding fails, the stack trace is printed and the unencoded joined string
            // is returned.
            e.printStackTrace();
        }
        return cityStr;
    }
}
