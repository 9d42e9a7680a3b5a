/*
 * Parses a permissions reply into a string array sized to the JSON array, stored through a private
 * setter that only the nested Builder calls.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionsResponse {

    private String[] permissions;

    public String[] getPermissions() {
        return permissions;
    }

    private void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public static class Builder extends ModelBuilder<PermissionsResponse> {
        @Override
        public PermissionsResponse build(JSONObject json) {
            try {
                PermissionsResponse response = new PermissionsResponse();

                JSONArray permissions = json.getJSONArray("permissions");
                // The length is read once and used both to size the array and to bound the loop,
                // so every slot is filled in JSON order.
                int permissionsLength = permissions.length();
                String[] permissionArray = new String[permissionsLength];

                for(int i = 0; i < permissionsLength; i++) {
                    permissionArray[i] = permissions.getString(i);
                }

                response.setPermissions(permissionArray);

                return response;
            }
            catch (JSONException e) {
                // A missing permissions key, or an element that getString cannot read, is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }
}
