/*
 * Groups up to three contact entries, primary phone, alternate phone and email, each kept in its
 * own slot chosen by its key. Builder reads a contactMethods JSON array and routes each key and
 * value item through addContactMethod. That method drops unknown keys and lets a later duplicate
 * replace an earlier one. The available-method lists, the JSON output and the Parcel form all walk
 * the slots in the same fixed order: primary, alternate, email.
 */
package com.mivanix.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivanix.common.modules.Log;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMethods implements Parcelable {
    /**
     * JSON field names for each array item, followed by the three keys addContactMethod
     * recognises; the keys are matched case-sensitively.
     */
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String PRIMARY_PHONE = "PrimaryPhone";
    public static final String ALTERNATE_PHONE = "AlternatePhone";
    public static final String EMAIL = "Email";

    private ContactMethod mPrimaryPhone;
    private ContactMethod mAlternatePhone;
    private ContactMethod mEmail;

    public String getPrimaryPhoneNumber() {
        return mPrimaryPhone != null ? mPrimaryPhone.getValue() : null;
    }

    public String getAlternatePhoneNumber() {
        return mAlternatePhone != null ? mAlternatePhone.getValue() : null;
    }

    public String getEmailAddress() {
        return mEmail != null ? mEmail.getValue() : null;
    }

    public boolean hasEmailAddress() {
        return getEmailAddress() != null;
    }

    /**
     * Returns the key constants, not the values, for slots whose value is non-empty; for example,
     * primary 555 with an empty email gives a list holding only PrimaryPhone.
     */
    public ArrayList<String> getAllAvailableContactMethodsConstants(){
        ArrayList<String> contactMethods = new ArrayList<>();
        String primary = getPrimaryPhoneNumber();
        String alternate = getAlternatePhoneNumber();
        String email = getEmailAddress();

        if (!isEmptyOrNull(primary)) {
            contactMethods.add(PRIMARY_PHONE);
        }

        if (!isEmptyOrNull(alternate)) {
            contactMethods.add(ALTERNATE_PHONE);
        }

        if (!isEmptyOrNull(email)) {
            contactMethods.add(EMAIL);
        }

        return contactMethods;
    }

    /**
     * Applies the same filter in the same order but returns the values themselves, so its entries
     * line up index by index with the constants list.
     */
    public ArrayList<String> getAllAvailableContactMethods() {
        ArrayList<String> contactMethods = new ArrayList<>();
        String primary = getPrimaryPhoneNumber();
        String alternate = getAlternatePhoneNumber();
        String email = getEmailAddress();

        if (!isEmptyOrNull(primary)) {
            contactMethods.add(primary);
        }

        if(!isEmptyOrNull(alternate)) {
            contactMethods.add(alternate);
        }

        if(!isEmptyOrNull(email)) {
            contactMethods.add(email);
        }

        return contactMethods;
    }

    /**
     * Switching on the key dereferences it, so a null key throws NullPointerException. A key
     * outside the three constants leaves every slot unchanged, and a repeated key overwrites its
     * slot.
     */
    public void addContactMethod(ContactMethod contactMethod) {
        switch(contactMethod.getKey()) {
            case PRIMARY_PHONE:
                mPrimaryPhone = contactMethod;
                break;
            case ALTERNATE_PHONE:
                mAlternatePhone = contactMethod;
                break;
            case EMAIL:
                mEmail = contactMethod;
                break;
        }
    }

    private boolean isEmptyOrNull(String string) {
        // Null and the empty string both count as absent, while a whitespace-only string counts as
        // present.
        return string == null || string.isEmpty() ? true : false;
    }

    public ContactMethods(){};

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read the three slots in the order writeToParcel writes them; a null slot comes back as
     * null.
     */
    public ContactMethods(Parcel in) {
        mPrimaryPhone = in.readParcelable(ContactMethod.class.getClassLoader());
        mAlternatePhone = in.readParcelable(ContactMethod.class.getClassLoader());
        mEmail = in.readParcelable(ContactMethod.class.getClassLoader());
    }

    public ContactMethods(ContactMethod primaryPhone, ContactMethod alternatePhone, ContactMethod email) {
        mPrimaryPhone = primaryPhone;
        mAlternatePhone = alternatePhone;
        mEmail = email;
    }

    public static final Creator<ContactMethods> CREATOR = new Creator<ContactMethods>() {
        @Override
        public ContactMethods createFromParcel(Parcel in) {
            return new ContactMethods(in);
        }

        @Override
        public ContactMethods[] newArray(int size) {
            return new ContactMethods[size];
        }
    };

    /**
     * Helper class for ContactMethods to create a model from the returned JSON from API
     * calls
     */
    public static class Builder extends ModelBuilder<ContactMethods> {
        @Override
        public ContactMethods build(JSONObject json) throws JSONException {
            ContactMethods contactMethods = new ContactMethods();

            // The contactMethods array is required, and each item needs both key and value;
            // otherwise JSONException propagates and no object is returned.
            JSONArray array = json.getJSONArray("contactMethods");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jObj = array.getJSONObject(i);
                String key = jObj.getString(KEY);
                String value = jObj.getString(VALUE);
                contactMethods.addContactMethod(new ContactMethod(key, value));
            }

            return contactMethods;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ContactMethods that = (ContactMethods) obj;

        // Compares slot by slot using ContactMethod.equals, with a null slot equal only to another
        // null slot.
        if(!Objects.equals(mPrimaryPhone, that.mPrimaryPhone)) {
            return false;
        }

        if(!Objects.equals(mAlternatePhone, that.mAlternatePhone)){
            return false;
        }

        if(!Objects.equals(mEmail, that.mEmail)){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based scheme as ContactMethod, folding the three slots in order so the
        // result agrees with equals.
        int result = mPrimaryPhone != null ? mPrimaryPhone.hashCode() : 0;
        result = 31 * result + (mAlternatePhone != null ? mAlternatePhone.hashCode() : 0);
        result = 31 * result + (mEmail != null ? mEmail.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContactMethods{" +
                "mPrimaryPhone=" + mPrimaryPhone +
                ", mAlternatePhone=" + mAlternatePhone +
                ", mEmail=" + mEmail +
                '}';
    }

    /**
     * Output order is primary, alternate, email. Each entry appears only when set.
     */
    public JSONArray toJSONString() {
        // A JSONException is only logged, so the array may hold just the entries added before it.
        // Unlike the list methods, a slot whose value is empty is still written.
        JSONArray jsonArray = new JSONArray();
        try {
            if (mPrimaryPhone != null) {
                JSONObject primaryPhone = new JSONObject();
                primaryPhone.put(KEY, mPrimaryPhone.getKey());
                primaryPhone.put(VALUE, mPrimaryPhone.getValue());
                jsonArray.put(primaryPhone);
            }

            if (mAlternatePhone != null) {
                JSONObject alternatePhone = new JSONObject();
                alternatePhone.put(KEY, mAlternatePhone.getKey());
                alternatePhone.put(VALUE, mAlternatePhone.getValue());
                jsonArray.put(alternatePhone);
            }

            if (mEmail != null) {
                JSONObject email = new JSONObject();
                email.put(KEY, mEmail.getKey());
                email.put(VALUE, mEmail.getValue());
                jsonArray.put(email);
            }
        } catch (JSONException e) {
            Log.error("Error serializing JSON", e);
        }

        return jsonArray;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the Parcel constructor.
        dest.writeParcelable(mPrimaryPhone, flags);
        dest.writeParcelable(mAlternatePhone, flags);
        dest.writeParcelable(mEmail, flags);
    }
}
