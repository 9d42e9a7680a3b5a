package com.mivanix.common.views.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.modules.StateReporter;

import javax.inject.Inject;

/**
 * Base of the app's activities. Holds the settings and state reporter (filled by the application
 * component, or by the subclass itself) and shows the errors that common views report to it.
 */
public abstract class BaseActivity<S extends DatSettings> extends AppCompatActivity {
    @Inject
    protected S mSettings;
    @Inject
    protected StateReporter mStateReporter;

    public abstract void handleError(Exception exception);
}
