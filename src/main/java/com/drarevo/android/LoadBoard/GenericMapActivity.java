/*
 * Hosts a single GenericMap in R.id.map_main, built from a ParcelMap stored under the key
 * GenericMapActivity in saved state or, when saved state lacks it, in the launching intent's
 * extras.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;

public class GenericMapActivity extends SherlockFragmentActivity {

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView.
    this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    setContentView(R.layout.map_main);

    ParcelMap parcelmap = null;
    if (savedInstanceState != null && savedInstanceState.containsKey("GenericMapActivity")) {
      parcelmap = (ParcelMap) savedInstanceState.getParcelable("GenericMapActivity");
      if (Util.loggingEnabled) {
      }
    } else {
      // Without saved state the intent must carry extras, since getExtras returns null otherwise.
      parcelmap = (ParcelMap) getIntent().getExtras().getParcelable("GenericMapActivity");
      if (Util.loggingEnabled) {
      }
    }

    GenericMap fragment = GenericMap.newInstance(parcelmap, this);
    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // replace runs on every creation, so recreation swaps in a fresh fragment.
    ft.replace(R.id.map_main, fragment);
    ft.commit();

  }

}
