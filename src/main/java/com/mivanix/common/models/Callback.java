/*
 * Holds one contact channel, phone or email, chosen by a type string that is matched without
 * regard to case. Builder reads the type from JSON first and then pulls only the fields that type
 * needs. toJSON writes them back, deciding by which fields are set rather than by the type. equals
 * compares all four fields.
 */
package com.mivanix.common.models;

import com.mivanix.common.modules.Log;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Callback details
 */
public class Callback implements Serializable {

    private String mType;

    private String mPhone;
    private String mPhoneExt;
    private String mEmail;

    // Static fields
    private static final String TYPE_KEY = "type";

    private static final String PHONE_TYPE = "phone";
    private static final String PHONE_KEY = "phone";
    private static final String PHONE_EXTENSION_KEY = "phoneExt";

    private static final String EMAIL_TYPE = "email";
    private static final String EMAIL_KEY = "email";

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.mPhoneExt = phoneExtension;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPhoneExtension() {
        return mPhoneExt;
    }

    /**
     * Splits the raw number into three digits, three digits and then the rest, so 5551234567 with
     * extension 42 becomes (555) 123-4567 ext 42. A string with no run of seven digits is left as
     * it is.
     */
    public String getPhoneFormatted() {
        String phoneFormatted = String.valueOf(mPhone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
        if (mPhoneExt != null) {
            phoneFormatted += " ext " + mPhoneExt;
        }

        return phoneFormatted;
    }

    public String getEmail() {
        return mEmail;
    }

    private String getType() {
        return mType;
    }

    public Boolean isPhone() {
        return getType() != null && getType().equalsIgnoreCase(PHONE_TYPE);
    }

    private Boolean isEmail() {
        return getType() != null && getType().equalsIgnoreCase(EMAIL_TYPE);
    }

    /**
     * True only for the two known types, so any other type or a missing type means there is no
     * usable value.
     */
    public Boolean hasValue() {
        return isPhone() || isEmail();
    }

    /**
     * Helper class for Callback to create a model from the returned JSON from API
     * calls
     */
    public static class Builder extends ModelBuilder<Callback> {
        @Override
        public Callback build(JSONObject json) throws JSONException {
            final Callback callback = new Callback();
            callback.mType = json.getString(TYPE_KEY);
            // The type must be read first, because isPhone and isEmail test mType. getString
            // throws JSONException when the phone or email key is missing for its type, while the
            // extension is optional.
            if (callback.isPhone()) {
                callback.mPhone = json.getString(PHONE_KEY);
                if(json.has(PHONE_EXTENSION_KEY)) {
                    callback.mPhoneExt = json.getString(PHONE_EXTENSION_KEY);
                }
            } else if (callback.isEmail()) {
                callback.mEmail = json.getString(EMAIL_KEY);
            }
            return callback;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Callback callback = (Callback) obj;

        if (!Objects.equals(mPhone, callback.mPhone)) {
            return false;
        }
        if (!Objects.equals(mPhoneExt, callback.mPhoneExt)) {
            return false;
        }
        if (!Objects.equals(mEmail, callback.mEmail)) {
            return false;
        }
        if (!Objects.equals(mType, callback.mType)) {
            return false;
        }

        return true;
    }

    /**
     * Every instance returns 0, which agrees with equals whatever the field values are.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Phone takes precedence when both phone and email are set. A JSONException is logged rather
     * than thrown, so callers may receive a partly filled object.
     */
    public JSONObject toJSON() {
        JSONObject callbackJson = new JSONObject();
        try {
            callbackJson.put("type", getType());
            if (mPhone != null) {
                callbackJson.put("phone", mPhone);
                if (mPhoneExt != null) {
                    callbackJson.put("phoneExt", mPhoneExt);
                }
            } else if (mEmail != null) {
                callbackJson.put("email", mEmail);
            }
        } catch (JSONException e) {
            Log.error("Error while attempting to serialize Callback to JSON", e);
        }

        return callbackJson;
    }

}
