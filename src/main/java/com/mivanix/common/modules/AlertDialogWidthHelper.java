package com.mivanix.common.modules;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogWidthHelper {

  /**
   * Automatically set the width of the dialog when it gets shown.
   */
  public static void setDialogWidth(final AlertDialog alert) {
    // The screen width is read once, here, so a rotation before the dialog is shown does not
    // change the result.
    final int displayWidth = alert.getContext().getResources().getDisplayMetrics().widthPixels;

    // set onShow listener to set the width
    alert.setOnShowListener(
        dialog -> {
          View testView = ((AlertDialog) dialog).getWindow().getDecorView().findViewById(android.R.id.content);
          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) testView.getLayoutParams();
          // Multiplies as int before dividing by a double, so the width is about 70% of the
          // screen: 1080 px gives 4320 / 5.7 ≈ 757.9, stored as 757.
          params.width = (int) (displayWidth * 4 / 5.7);
          params.gravity = Gravity.CENTER;
          testView.setLayoutParams(params);
        });
  }
}
