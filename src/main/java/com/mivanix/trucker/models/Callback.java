/*
 * Models a contact method that is either a phone number, with an optional extension, or an email
 * address, chosen by a type string compared without regard to case. The Builder reads the type
 * first and then reads only the field that type needs. The formatting methods use the same type
 * checks to decide what to return.
 */
package com.mivanix.trucker.models;

import com.mivanix.common.models.ModelBuilder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Callback implements Serializable {

    private String mPhone;
    private String mEmail;
    private String mType;
    private String mPhoneExt;

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPhoneFormatted() {
        // String.valueOf turns a null phone into "null". The first run of at least seven digits is
        // split 3, 3 and the rest, so 5551234567 becomes (555)-123-4567. Input without seven
        // digits in a row is returned unchanged.
        String formattedPhone = String.valueOf(mPhone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1)-$2-$3");
        return mPhoneExt != null ? formattedPhone + " ext " + mPhoneExt : formattedPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getType() {
        return mType;
    }

    public Boolean isPhone() {
        // Calls toLowerCase on the type, so a type must be set first; isEmail, hasValue and
        // getValueFormatted rely on this too.
        return getType().toLowerCase().equals("phone");
    }

    public Boolean isEmail() {
        return getType().toLowerCase().equals("email");
    }

    public Boolean hasValue() {
        return isPhone() || isEmail();
    }

    /**
     * Returns null for any type other than phone or email.
     */
    public String getValueFormatted() {
        if (isPhone()) {
            return getPhoneFormatted();
        } else if (isEmail()) {
            return getEmail();
        }

        return null;
    }

    public static class Builder extends ModelBuilder<Callback> {
        @Override
        public Callback build(JSONObject json) throws JSONException {

            Callback callback = new Callback();
            // getString throws if "type" is missing. The matching branch below then requires
            // "phone" or "email", while "phoneExt" is read only when present.
            callback.mType = json.getString("type");

            if (callback.isPhone()) {
                callback.mPhone = json.getString("phone");
                if (json.has("phoneExt")) {
                    callback.mPhoneExt = json.getString("phoneExt");
                }
            } else if (callback.isEmail()) {
                callback.mEmail = json.getString("email");
            }

            return callback;
        }
    }
}
