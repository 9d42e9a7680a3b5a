/*
 * Shows the EULA in a dialog fragment, with the asset text split into chunks listed in a ListView.
 * Accepting stores eula.accepted = true in the "eula" preferences and dismisses the dialog.
 * Rejecting, cancelling the dialog or cancelling the fragment finishes the host activity.
 * saveAcceptance writes through the static prefs that needsAcceptance sets, so needsAcceptance
 * must run first.
 */
package com.drarevo.android.LoadBoard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.ArrayList;

public class EulaDialog extends SherlockDialogFragment {

  private static SharedPreferences prefs = null;

  interface AcceptanceListener {
  }

  public static EulaDialog newInstance() {
    EulaDialog f = new EulaDialog();

    Bundle args = new Bundle();
    f.setArguments(args);

    return f;
  }

  public Dialog onCreateDialog(Bundle state) {

    final Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.eula_screen);
    dialog.setTitle(R.string.eula_title);
    // Cancelable, so pressing back cancels the dialog and leads to finishing the activity.
    dialog.setCancelable(true);

    ListView lv = (ListView) dialog.findViewById(R.id.text_list);
    ArrayList<String> inputText = splitEulaText(getActivity());
    TextAdapter adapter = new TextAdapter(getActivity(), inputText);
    lv.setAdapter(adapter);

    Button b = (Button) dialog.findViewById(R.id.eula_reject_button);
    b.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v) {
        finishActivity(getActivity());

      }
    });

    b = (Button) dialog.findViewById(R.id.eula_accept_button);
    b.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v) {
        saveAcceptance();
        Activity a = getActivity();
        if (a instanceof AcceptanceListener) {
          AcceptanceListener l = (AcceptanceListener) a;
        }

        dialog.dismiss();

      }
    });

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public final void onCancel(DialogInterface d) {
        finishActivity(getActivity());
      }
    });
    return (dialog);
  }

  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

  }

  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // the fragment's dialog reports its cancel here, not to the dialog's own listener
    finishActivity(getActivity());
  }

  public static boolean needsAcceptance(StartForm f) {
    // Stores the preferences in the static field that saveAcceptance later writes to.
    prefs = f.getSharedPreferences("eula", Context.MODE_PRIVATE);
    return (!prefs.getBoolean("eula.accepted", false));

  }

  // Splits the EULA text into chunks of about 500 characters, broken at a space or newline
  private static ArrayList<String> splitEulaText(FragmentActivity a) {
    StringBuilder eulaText = Util.readAssetBuilder(a, "EULA");
    ArrayList<String> res = new ArrayList<String>(50);
    int LEN = 500;
    int start = 0;
    int next = LEN;
    int max = eulaText.length();
    int diff = 0;

    // Trace for 1200 characters with breaks 3 and 5 past each mark: chunks [0,503) and [503,1008),
    // then the final add takes [1008,1200). Text of 500 or fewer characters skips the loop and
    // becomes one chunk.
    while (max > next) {

      diff = findBreak(eulaText, next);

      // If the break lies past the end, the chunk is cut at max; the loop then ends, and because
      // next - LEN equals max, the final add appends an empty chunk.
      if (next + diff > max) {
        next = max;
        diff = 0;
      }
      res.add(eulaText.substring(start, next + diff));

      start += (LEN + diff);
      next += (LEN + diff);
    }

    res.add(eulaText.substring(next - LEN, max));

    if (Util.loggingEnabled) {
      res.size();
    }
    return (res);
  }

  /**
   * Returns the offset of the first space or newline within 100 characters of start, or 100 when
   * none is found, including when the text ends first.
   */
  private static int findBreak(StringBuilder s, int start) {

    for (int l = 0; 100 > l && start + l < s.length(); ++l) {
      char c = s.charAt(start + l);

      if ((c == '\n') || (c == ' ')) {

        return (l);
      }
    }

    return (100);
  }

  public static void saveAcceptance() {
    if (Util.loggingEnabled) {
    }
    // commit writes synchronously, so the flag is stored before the dialog closes.
    prefs.edit().putBoolean("eula.accepted", true).commit();
  }

  public static void finishActivity(FragmentActivity a) {
    if (Util.loggingEnabled) {
    }
    a.finish();
  }

}
