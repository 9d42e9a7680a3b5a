package com.mivanix.trucker.views.activities;

import android.os.Bundle;
import android.view.View;

import com.mivanix.trucker.R;

/**
 * Shows the special message. MainActivity opens it on each resume until it has been shown once;
 * it stays reachable from the drawer.
 */
public class SpecialMessageActivity extends DatActivity
{
    @Override
    protected void onDatCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_special_message);

        // Once shown, MainActivity stops opening it by itself.
        mSettings.setHasShownSpecialMessage(true);
    }

    public void onClickDismiss(View view)
    {
        finish();
    }
}
