package com.mivanix.common.views.dialogs;

import android.app.Dialog;
import android.view.ViewGroup;

/**
 * Base of the common dialogs, which are built and shown through static methods.
 */
public class BaseDialog {

    /**
     * Gives a dialog that is already showing the width AlertDialogWidthHelper gives an alert on
     * show: about 70% of the screen, centred. The height follows the content.
     */
    protected static void setSize(Dialog dialog) {
        int displayWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setLayout((int) (displayWidth * 4 / 5.7), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
