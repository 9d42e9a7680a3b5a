/*
 * Holds a contact's first name, last name and initials, which only the nested Builder fills from
 * JSON, since the class has no setters.
 */
package com.mivanix.trucker.models;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactName {

    private String mFirst;
    private String mLast;
    private String mInitials;

    public String getFirst() {
        return mFirst;
    }

    public String getLast() {
        return mLast;
    }

    public String getInitials() {
        return mInitials;
    }

    public static class Builder extends ModelBuilder<ContactName> {
        @Override
        public ContactName build(JSONObject json) throws JSONException {
            // All three keys are required, and getString throws JSONException if any is missing,
            // so no partly filled object is returned.
            ContactName contactName = new ContactName();
            contactName.mFirst = json.getString("first");
            contactName.mLast = json.getString("last");
            contactName.mInitials = json.getString("initials");

            return contactName;
        }
    }
}
