/*
 * Builds the query string for a request keyed by a user key and describing a place by phone
 * number, city and state. The place constructor fills these fields from a Place, while the
 * key-only constructor leaves them null until the setters are called. toString reads every field
 * through its getter, so the phone number is cleaned there and state and city are URL encoded.
 */
package com.mivanix.trucker.models.gateway;

import com.mivanix.trucker.models.Place;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FtsApiRequest {
    private static final String LEFT_PAREN = "(";
    private static final String RIGHT_PAREN = ")";
    private static final String DASH = "-";
    private static final String SPACE = " ";

    private static final String EMPTY_STRING = "";
    private static final String UTF8 = "UTF-8";

    private static final String PARAM_USER_KEY = "user_key=";
    private static final String PARAM_PHONE_NUMBER = "&phone_numuber=";
    private static final String PARAM_CITY = "&city=";
    private static final String PARAM_STATE = "&state=";

    private String mUserKey;
    private String mPhoneNumber;
    private String mCity;
    private String mState;

    public FtsApiRequest(String userKey) {
        mUserKey = userKey;
    }

    /**
     * City and state are always taken from the place, but the phone number is only set when the
     * place has details.
     */
    public FtsApiRequest(String userKey, Place place) {
        mUserKey = userKey;
        mCity = place.getCity();
        mState = place.getState();

        if (place.getDetail() != null) {
            mPhoneNumber = place.getDetail().getPhone();
        }
    }

    public String getUserKey() {
        return mUserKey;
    }

    /**
     * Returns the cleaned form, not the stored value, so toString and other callers both see the
     * cleaned number.
     */
    public String getPhoneNumber() {
        return sanitizePhoneNumber(mPhoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    /**
     * Builds a query string with no leading "?" in the order user key, phone, state, city. State
     * and city are URL encoded, and a null field appears as the text "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(PARAM_USER_KEY);
        sb.append(this.getUserKey());

        sb.append(PARAM_PHONE_NUMBER);
        sb.append(this.getPhoneNumber());

        sb.append(PARAM_STATE);
        sb.append(encode(this.getState()));

        sb.append(PARAM_CITY);
        sb.append(encode(this.getCity()));

        return sb.toString();
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding. UTF-8 is a charset
     * Java always supports, so the catch only turns a checked exception into an unchecked one.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Strips parentheses and turns spaces into dashes, for example "(555) 123 4567" becomes "555
     * 123 4567" and then "555-123-4567". Other characters such as dots are left unchanged.
     */
    private String sanitizePhoneNumber(String phoneNumber) {
        // No phone number is set when the place has no details
        if (phoneNumber == null) {
            return null;
        }

        phoneNumber = phoneNumber.replace(LEFT_PAREN, EMPTY_STRING);
        phoneNumber = phoneNumber.replace(RIGHT_PAREN, EMPTY_STRING);
        phoneNumber = phoneNumber.replace(SPACE, DASH);

        return phoneNumber;
    }
}
