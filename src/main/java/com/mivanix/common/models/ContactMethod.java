/*
 * Holds one key and value pair and passes it between Android components as a Parcelable that
 * writes the key and then the value.
 */
package com.mivanix.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactMethod implements Parcelable {
    private String mKey;
    private String mValue;

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public ContactMethod(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either side would
     * exchange key and value.
     */
    public ContactMethod(Parcel in) {
        mKey = in.readString();
        mValue = in.readString();
    }

    public static final Creator<ContactMethod> CREATOR = new Creator<ContactMethod>() {
        @Override
        public ContactMethod createFromParcel(Parcel in) {
            return new ContactMethod(in);
        }

        @Override
        public ContactMethod[] newArray(int size) {
            return new ContactMethod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ContactMethod that = (ContactMethod) obj;

        // Null-aware comparison: two null keys match, but a null key and a non-null key don't.
        // Values follow the same rule.
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) {
            return false;
        }
        return mValue != null ? mValue.equals(that.mValue) : that.mValue == null;
    }

    @Override
    public int hashCode() {
        // Standard 31-based combination with 0 for a null field, so equal objects hash alike; for
        // example, key and value both null give 0.
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContactMethod{" +
                "mKey='" + mKey + '\'' +
                ", mValue='" + mValue + '\'' +
                '}';
    }
}
