/*
 * Shows a modal alert whose message embeds the support phone number as a tappable link that starts
 * a call through PhoneCaller. show builds the dialog around the view from getView. With no OK
 * listener it falls back to a plain dismiss. It blocks dismissal by touching outside the dialog
 * and sizes the dialog after it is shown.
 */
package com.mivanix.common.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mivanix.common.R;
import com.mivanix.common.modules.PhoneCaller;

public class InvalidProductSubscriptionDialog extends BaseDialog {

    public static void show(final Activity activity, DialogInterface.OnClickListener onOkListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.CustomDialogNoTitle);

        // A null listener becomes a listener that only dismisses, so OK always closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = onOkListener == null ? (dialog, which) -> dialog.dismiss() : onOkListener;

        Dialog dialog = dialogBuilder
                .setView(getView(activity))
                .setPositiveButton(android.R.string.ok, dialogClickListener)
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setSize(dialog);
    }

    private static View getView(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_invalid_product_subscription, null);
        String datPhoneNumber = activity.getString(R.string.dat_subscription_support_phone_number);
        String messageText = activity.getString(R.string.invalid_product_subscription_message, datPhoneNumber);
        SpannableString message = new SpannableString(messageText);
        TextView messageTextView = view.findViewById(R.id.message);

        // The span covers the first occurrence of the number in the formatted message. If the
        // number starts at index 5 and is 10 characters long, the span covers indexes 5 to 15. If
        // the format string omits the number, indexOf returns -1 and setSpan throws.
        final int startIndex = messageText.indexOf(datPhoneNumber);
        final int endIndex = messageText.indexOf(datPhoneNumber) + datPhoneNumber.length();
        message.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                PhoneCaller.INSTANCE.callSupportSubscription(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from super but drops the underline.
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight means tapping the number leaves no coloured selection behind.
        messageTextView.setHighlightColor(Color.TRANSPARENT);
        messageTextView.setText(message);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the number would not
        // respond.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
