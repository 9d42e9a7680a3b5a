/*
 * Reads the reply of a user lookup into a ContactMethods collection. The Builder walks the
 * contactMethods array in order, turns each key and value pair into a ContactMethod and adds it to
 * one ContactMethods instance, which the response then holds.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ContactMethod;
import com.mivanix.common.models.ContactMethods;
import com.mivanix.common.models.ModelBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupCsbUserResponse {

    private ContactMethods mContactMethods;

    public ContactMethods getContactMethods() {
        return mContactMethods;
    }

    public static class Builder extends ModelBuilder<LookupCsbUserResponse> {
        @Override
        public LookupCsbUserResponse build(JSONObject json) {
            try {
                LookupCsbUserResponse response = new LookupCsbUserResponse();

                final ContactMethods contactMethods = new ContactMethods();

                // The array and each entry's key and value are required; a missing one is wrapped
                // in a RuntimeException, and no partial contact list is returned.
                final JSONArray jsonContactMethods = json.getJSONArray("contactMethods");
                for(int i = 0; i < jsonContactMethods.length(); i++) {
                    JSONObject jsonContactMethod = jsonContactMethods.getJSONObject(i);
                    String key = jsonContactMethod.getString("key");
                    String value = jsonContactMethod.getString("value");
                    contactMethods.addContactMethod(new ContactMethod(key, value));
                }

                response.mContactMethods = contactMethods;

                return response;
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
