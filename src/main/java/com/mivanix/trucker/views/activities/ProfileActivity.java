/*
 * Shows and edits a trucker's profile: email, driver type, truck equipment with length and weight,
 * and DOT number. On every resume it fetches the user through TruckerUserGateway behind a progress
 * dialog, caches it in the trucker settings singleton, then fills the views. Each edit goes
 * through the driver-type chooser, the equipment dialog's userSelectedTruck callback or the DOT
 * text dialog. Each one changes mTruckerUser in place and calls saveUser, which sends the user
 * through the gateway and caches it again on success. Open dialogs are dismissed on pause.
 */
package com.mivanix.trucker.views.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.DriverType;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.common.models.Truck;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.TruckerUserGateway;
import com.mivanix.trucker.models.TruckerUser;
import com.mivanix.trucker.views.fragments.EquipmentSelectDialogFragment;
import com.mivanix.trucker.views.fragments.SingleSelectDialogFragment;

import java.text.NumberFormat;

public class ProfileActivity extends DatActivity
    implements EquipmentSelectDialogFragment.EquipmentSelectionListener {
  /**
   * Last dialog opened by the truck-type or DOT listeners; onPause dismisses it.
   */
  private Dialog mCurrentAlertDialog;
  private TextView mEmailAddress;
  private TextView mDriverType;
  private TextView mTruckTypeValue;
  private TextView mTruckTypeLength;
  private TextView mTruckTypeWeight;
  private TextView mDotNumber;
  private View mDriverTypeClickableArea;
  private View mTruckTypeClickableArea;
  private View mDotNumberClickableArea;
  private SingleSelectDialogFragment mSingleSelectDialogFragment;
  private EquipmentSelectDialogFragment mEquipmentSelectDialogFragment;
  /**
   * Profile being shown and edited; null until the first getUser call succeeds, and changed in
   * place before each save.
   */
  private TruckerUser mTruckerUser;
  private TruckerUserGateway mTruckerUserGateway;

  @Override
  protected void onDatCreate(Bundle savedInstanceState) {
    // setViews must run before setClickableAreaListeners, which attaches the listener fields to
    // the views it found. The listener fields are already set by their initializers at this point.
    setContentView(R.layout.activity_profile);
    setViews();
    setClickableAreaListeners();
    setupToolbar();
    mTruckerUserGateway = new TruckerUserGateway();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mCurrentAlertDialog != null) {
      mCurrentAlertDialog.dismiss();
    }
    if (mEquipmentSelectDialogFragment != null) {
      mEquipmentSelectDialogFragment.dismiss();
    }
    if (mSingleSelectDialogFragment != null) {
      mSingleSelectDialogFragment.dismiss();
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // getSupportActionBar is non-null because the toolbar was just installed as the action bar;
    // the navigation click simply finishes this activity.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void setClickableAreaListeners() {
    mDriverTypeClickableArea.setOnClickListener(mDriverTypeListener);
    mTruckTypeClickableArea.setOnClickListener(mEquipmentTypeListener);
    mDotNumberClickableArea.setOnClickListener(mDotNumberListener);
  }

  private void setViews() {
    mEmailAddress = (TextView) findViewById(R.id.email);
    mDriverType = (TextView) findViewById(R.id.driver_type);
    mDotNumber = (TextView) findViewById(R.id.dot_number);
    mTruckTypeValue = (TextView) findViewById(R.id.truck_type_value);
    mTruckTypeLength = (TextView) findViewById(R.id.truck_type_length_value);
    mTruckTypeWeight = (TextView) findViewById(R.id.truck_type_weight_value);
    mDriverTypeClickableArea = findViewById(R.id.driver_type_clickable_area);
    mTruckTypeClickableArea = findViewById(R.id.truck_type_clickable_area);
    mDotNumberClickableArea = findViewById(R.id.dot_clickable_area);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refetches on every resume, so coming back to this screen always reloads the profile from the
    // server.
    checkServer();
  }

  private void checkServer() {
    // Final so that both callbacks below can dismiss the same progress dialog.
    final ProgressDialog progressDialog = ProgressDialog.show(ProfileActivity.this, null,
        getString(R.string.activity_profile_activity_retrieving_profile));

    // On success the returned user replaces mTruckerUser and is written to the settings singleton
    // before the views are refreshed.
    mTruckerUserGateway.getUser(new TruckerUser.Builder(), new AsyncResultHandler<TruckerUser>() {
      @Override
      public void handleSuccess(TruckerUser response) {
        progressDialog.dismiss();
        mTruckerUser = response;
        ((TruckerSettings) TruckerSettingsRepository.getSingleton())
            .setTruckerUser(mTruckerUser);
        updateViews();
      }

      @Override
      public void handleError(Exception e) {
        progressDialog.dismiss();
        // On failure the error dialog's button closes the screen, since there is no profile to
        // show.
        ProfileActivity.this.handleError(e, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        });
      }
    });
  }

  private void updateViews() {
    // Every configure method reads mTruckerUser, so this must run only after it has been set.
    configureEmail();
    configureDriverType();
    configureTruckType();
    configureDotNumber();
  }

  private void configureEmail() {
    String email = AuthSettingsRepository.getSingleton().getUserEmail();
    // The email comes from auth settings, not the fetched user; when it is empty the view keeps
    // its current text.
    if (!TextUtils.isEmpty(email)) {
      mEmailAddress.setText(email);
    }
  }

  private void configureDriverType() {
    String driverType = mTruckerUser.getDriverType();
    if (!TextUtils.isEmpty(driverType)) {
      // A result of -1 from getDisplayName leaves the view unchanged; a known type is shown at
      // 18sp.
      int resourceId = DriverType.getDisplayName(driverType);
      if (resourceId != -1) {
        mDriverType.setText(getString(resourceId));
        mDriverType.setTextSize(18f);
      }
    }
    // Runs on every driver-type change as well as on load, so the truck and DOT rows are hidden
    // when isRecreationalOrOther is true and shown again when it is false.
    if (mTruckerUser.isRecreationalOrOther()) {
      mTruckTypeClickableArea.setVisibility(View.GONE);
      mDotNumberClickableArea.setVisibility(View.GONE);
    } else {
      mTruckTypeClickableArea.setVisibility(View.VISIBLE);
      mDotNumberClickableArea.setVisibility(View.VISIBLE);
    }
  }

  private void configureTruckType() {
    Truck truck = mTruckerUser.getTruck();
    // With no truck, none of the truck rows change and any earlier text stays.
    if (truck != null) {
      String type = truck.getEquipmentType();
      if (!TextUtils.isEmpty(type)) {
        mTruckTypeValue.setText(type);
        mTruckTypeValue.setTextSize(18f);
      }
      // A null or zero length shows the 14sp prompt; for example, a length of 53 is passed into
      // the length formatter string and shown at 18sp.
      if (truck.getLength() == null || truck.getLength() == 0) {
        mTruckTypeLength.setText(R.string.activity_profile_set_truck_length);
        mTruckTypeLength.setTextSize(14f);
      } else {
        mTruckTypeLength.setVisibility(View.VISIBLE);
        mTruckTypeLength.setText(getString(
            R.string.activity_profile_truck_length_formatter,
            truck.getLength()));
        mTruckTypeLength.setTextSize(18f);
      }
      // A NaN weight counts as missing. Otherwise the weight is formatted with the default-locale
      // NumberFormat, so 80000.0 becomes "80,000" in a US locale before it is inserted into the
      // weight formatter string.
      if (truck.getWeight() == null || truck.getWeight().isNaN()) {
        mTruckTypeWeight.setText(R.string.activity_profile_set_truck_weight);
        mTruckTypeWeight.setTextSize(14f);
      } else {
        mTruckTypeWeight.setVisibility(View.VISIBLE);
        if (truck.getWeight() != null) {
          String formatted = NumberFormat.getInstance().format(truck.getWeight());
          mTruckTypeWeight.setText(
              getString(
                  R.string.activity_profile_truck_weight_formatter,
                  formatted));
          mTruckTypeWeight.setTextSize(18f);
        }
      }
    }
  }

  private void configureDotNumber() {
    String dotNumber = mTruckerUser.getDotNumber();
    // An empty or null DOT number shows a 14sp prompt, and a set value is shown at 18sp.
    if (!TextUtils.isEmpty(dotNumber)) {
      mDotNumber.setText(dotNumber);
      mDotNumber.setTextSize(18f);
    } else {
      mDotNumber.setText(R.string.activity_profile_select_dot);
      mDotNumber.setTextSize(14f);
    }
  }

  /**
   * Each item's last argument is the value stored through setDriverType when chosen and matched by
   * setSelected. The method is static and uses no instance state.
   */
  public static SingleSelectDialogFragment.Item[] getItemsForDriverType() {
    return new SingleSelectDialogFragment.Item[] {
        new SingleSelectDialogFragment.Item(R.string.driver_type_company_driver, -1, "CompanyDriver"),
        new SingleSelectDialogFragment.Item(R.string.driver_type_owner_operator_leased, -1, "OwnerOperatorLeased"),
        new SingleSelectDialogFragment.Item(R.string.driver_type_owner_operator_independent, -1, "OwnerOperatorIndependent"),
        new SingleSelectDialogFragment.Item(R.string.driver_type_recreational, -1, "Recreational"),
        new SingleSelectDialogFragment.Item(R.string.driver_type_other, -1, "Other")
    };
  }

  /**
   * When refresh is true, all views are redrawn after a successful save; false leaves the caller's
   * own update in place. The settings cache is written only on success. On error, mTruckerUser
   * keeps the unsaved change.
   */
  private void saveUser(final boolean refresh) {
    final ProgressDialog progressDialog = ProgressDialog.show(ProfileActivity.this,
        null,
        getString(R.string.activity_profile_saving_profile));
    mTruckerUserGateway.updateUser(mTruckerUser, new AsyncResultHandler<EmptyResponse>() {
      @Override
      public void handleSuccess(EmptyResponse response) {
        ((TruckerSettings) TruckerSettingsRepository.getSingleton()).setTruckerUser(mTruckerUser);
        progressDialog.dismiss();
        if (refresh) {
          updateViews();
        }
      }

      @Override
      public void handleError(Exception e) {
        progressDialog.dismiss();
        ProfileActivity.this.handleError(e);
      }
    });
  }

  private View.OnClickListener mDriverTypeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Each click creates a new fragment; the field keeps only the latest one so onPause can
      // dismiss it.
      mSingleSelectDialogFragment = new SingleSelectDialogFragment();
      mSingleSelectDialogFragment.setListener(new SingleSelectDialogFragment.ChooserDialogListener() {
        @Override
        public void userSelectedValue(String selectedValue) {
          // Updates row visibility right away, before the save finishes, and then redraws
          // everything once the save succeeds.
          mTruckerUser.setDriverType(selectedValue);
          configureDriverType();
          saveUser(true);
        }

        @Override
        public void dialogDismissed() {
        }
      });
      mSingleSelectDialogFragment.setTitle(getString(R.string.activity_profile_select_driver_type));
      mSingleSelectDialogFragment.setItems(getItemsForDriverType());
      String driverType = mTruckerUser.getDriverType();
      if (!TextUtils.isEmpty(driverType) && !driverType.equals(-1)) {
        // Preselects the user's current driver type only when one is set.
        mSingleSelectDialogFragment.setSelected(mTruckerUser.getDriverType());
      }
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      mSingleSelectDialogFragment.show(fragmentTransaction, "Driver Select Dialog");
    }
  };

  private View.OnClickListener mEquipmentTypeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      mEquipmentSelectDialogFragment = new EquipmentSelectDialogFragment();
      // Passes the dialog a new Truck built from the user's current truck; the user's truck is
      // replaced only when userSelectedTruck is called.
      Truck truck = new Truck(mTruckerUser.getTruck());
      mEquipmentSelectDialogFragment.setTruck(truck);
      mEquipmentSelectDialogFragment.show(getSupportFragmentManager(),
          "Truck Selection Dialog");
      mCurrentAlertDialog = mEquipmentSelectDialogFragment.getDialog();
    }
  };

  private View.OnClickListener mDotNumberListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
      LayoutInflater inflater = getLayoutInflater();
      // Inflated without a parent because the AlertDialog supplies its own container.
      View view = inflater.inflate(R.layout.dialog_set_dot, null);
      final EditText dotEditText = (EditText) view.findViewById(R.id.dot_number_edit_text);
      dotEditText.setText(mTruckerUser.getDotNumber());

      builder.setView(view)
          .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Any entered text, including an empty one, is saved; after the save
              // configureDotNumber shows the prompt for an empty value.
              String dotNumber = dotEditText.getText().toString();
              mTruckerUser.setDotNumber(dotNumber);
              saveUser(true);
            }
          })
          .setNegativeButton(getString(R.string.cancel_button),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              });
      AlertDialog dialog = builder.create();
      mCurrentAlertDialog = dialog;
      // Touching outside does not cancel, so only the buttons close the dialog; the soft-input
      // mode opens the keyboard together with the dialog.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setTitle(getString(R.string.activity_profile_dot_dialog_title).toUpperCase());
      dialog.getWindow()
          .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      dialog.show();
      // The button is looked up after show, because the AlertDialog creates its buttons only once
      // it is shown.
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
          .setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.LightGray)); //Dim cancel button color
    }
  };

  @Override
  public void userSelectedTruck(Truck truck) {
    // EquipmentSelectionListener callback; configureTruckType already redrew the truck rows, so
    // the save skips the full refresh.
    mTruckerUser.setTruck(truck);
    configureTruckType();
    saveUser(false);
  }
}
