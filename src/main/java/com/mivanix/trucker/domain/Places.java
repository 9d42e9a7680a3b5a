/*
 * Gates the add and edit user-place buttons on the CAN_ADD_USER_PLACES permission from a
 * SessionManager, and opens the place-input screen in create or edit mode. Add and edit share one
 * check, so both buttons hide or show together.
 */
package com.mivanix.trucker.domain;

import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.auth.SessionManager;
import com.mivanix.common.data.enums.Permission;
import com.mivanix.trucker.views.activities.DatActivity;
import com.mivanix.trucker.views.activities.PlaceDetailInputActivity;

public class Places {

    private final SessionManager mSessionManager;

    public Places() {
        // The default constructor uses the shared Auth0 singleton; the other one takes any
        // SessionManager.
        mSessionManager = Auth0SessionManager.getSingleton();
    }

    public Places(SessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    public boolean hideAddUserPlaceButton() {
        return hideAddOrEditButton();
    }

    public boolean hideEditUserPlaceButton() {
        return hideAddUserPlaceButton();
    }

    public void showAddPlace(DatActivity activity) {
        PlaceDetailInputActivity.startActivityInCreateMode(activity);
    }

    public void showEditPlace(DatActivity activity, String placeId) {
        PlaceDetailInputActivity.startActivityInEditMode(activity, placeId);
    }

    private boolean hideAddOrEditButton() {
        return !mSessionManager.hasPermission(Permission.CAN_ADD_USER_PLACES);
    }
}
