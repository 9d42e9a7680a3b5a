/*
 * Connects the developer settings layout to DeveloperSettingsActivity. The constructor looks up
 * each required view, keeps it in a field and attaches a listener that forwards the event to a
 * method on the target activity. The proxy checkbox passes its checked state, and every other view
 * forwards a debounced click with no arguments. unbind must be called once, after which it removes
 * every listener and drops all references so the views no longer reach the activity.
 */
package com.mivanix.trucker.views.activities;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevo.android.LoadBoard.R;

public final class DeveloperSettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the forwarded events; null after unbind, which also marks the
   * binding as cleared.
   */
  private DeveloperSettingsActivity target;

  /**
   * Each View field is kept only so unbind can detach its listener later; field names that match
   * activity methods refer to views, not to those methods.
   */
  private View useProxyCheckbox;

  private View versionOverrideButton;

  private View showInterstitialCheck;

  private View mapBoundsCheck;

  private View renewTokenButton;

  private View viewLogButton;

  private View viewLocationsLog;

  private View selectServerButton;

  private View selectMicroservicesButton;

  private View setDefaultProxyButton;

  private View clearSessionButton;

  private View manageDatabaseButton;

  private View resetLastSyncTimeButton;

  private View setAppInstallDate;

  private View resetAppRatingValues;

  private View setAppOpenCountToThreshold;

  private View setAdLastShown;

  private View hit503Route;

  private View hit500Route;

  private View hit500NoMessageRoute;

  private View hit401Route;

  private View resetApplicationButton;

  private View reviewLogosButton;

  private View saveLastSignedInEmail;

  /**
   * Uses the window's decor view as the search root, so the ids are looked up across the whole
   * activity window.
   */
  public DeveloperSettingsActivity_ViewBinding(DeveloperSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets the caller pass another root view; every id below must exist under it.
   */
  public DeveloperSettingsActivity_ViewBinding(final DeveloperSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // This id comes from the imported com.drarevo.android.LoadBoard.R, while most ids below use
    // com.mivanix.trucker.R. The two are separate classes, so an id moved between them must change its
    // prefix here.
    view = Utils.findRequiredView(source, R.id.use_proxy_checkbox, "method 'toggleUseProxy'");
    useProxyCheckbox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.toggleUseProxy(isChecked);
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.version_override_button, "method 'onOverrideVersion'");
    versionOverrideButton = view;
    // ButterKnife's debouncing listener drops a click that arrives before the main thread has
    // handled the previous debounced click, so a double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOverrideVersion();
      }
    });
    // Like the proxy checkbox, this id and the next use the imported R class rather than the fully
    // qualified one.
    view = Utils.findRequiredView(source, R.id.show_interstitial_check, "method 'showInterstitialAdCheck'");
    showInterstitialCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showInterstitialAdCheck();
      }
    });
    // Although named a check, this view gets a plain click listener, so the target method takes no
    // checked state and must read or flip the state itself.
    view = Utils.findRequiredView(source, R.id.map_bounds_check, "method 'toggleShowMapBounds'");
    mapBoundsCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggleShowMapBounds();
      }
    });
    // From here on each binding follows one pattern: find the required view, keep it for unbind,
    // and forward a debounced click to a no-argument method on target.
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.renew_token_button, "method 'renewAccessToken'");
    renewTokenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.renewAccessToken();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.view_log_button, "method 'startLogViewActivity'");
    viewLogButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startLogViewActivity();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.view_locations_log, "method 'startLocationActivity'");
    viewLocationsLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startLocationActivity();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.select_server_button, "method 'selectServerDialog'");
    selectServerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectServerDialog();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.select_microservices_button, "method 'selectMicroservicesDialog'");
    selectMicroservicesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectMicroservicesDialog();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.set_default_proxy_button, "method 'setDefaultProxy'");
    setDefaultProxyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setDefaultProxy();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.clear_session_button, "method 'clearSession'");
    clearSessionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearSession();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.manage_database_button, "method 'startManageDatabaseActivity'");
    manageDatabaseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startManageDatabaseActivity();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.reset_last_sync_time_button, "method 'resetLastSyncTime'");
    resetLastSyncTimeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetLastSyncTime();
      }
    });
    // The field shares its name with the target method it triggers, yet holds only the view.
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.set_app_install_date, "method 'setAppInstallDate'");
    setAppInstallDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAppInstallDate();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.reset_app_rating_values, "method 'resetAppRatingValues'");
    resetAppRatingValues = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetAppRatingValues();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.set_app_open_count_to_threshold, "method 'setAppOpenCountToThreshold'");
    setAppOpenCountToThreshold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAppOpenCountToThreshold();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.set_ad_last_shown, "method 'setAdLastShown'");
    setAdLastShown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAdLastShown();
      }
    });
    // The field and method use digits while the id spells the number out, so a text search for one
    // form will not find the other.
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.hit_five_zero_three_route, "method 'hit503Route'");
    hit503Route = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.hit503Route();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.hit_five_hundred_route, "method 'hit500Route'");
    hit500Route = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.hit500Route();
      }
    });
    // Distinct from the previous binding; the id and method names differ only by the no-message
    // part.
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.hit_five_hundred_no_message_route, "method 'hit500NoMessageRoute'");
    hit500NoMessageRoute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.hit500NoMessageRoute();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.hit_four_zero_one_route, "method 'hit401Route'");
    hit401Route = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.hit401Route();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.reset_application_button, "method 'resetApp'");
    resetApplicationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetApp();
      }
    });
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.review_logos_button, "method 'reviewLogos'");
    reviewLogosButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.reviewLogos();
      }
    });
    // The id says save while the method says set; searching by either name alone finds only half
    // the link.
    view = Utils.findRequiredView(source, com.mivanix.trucker.R.id.save_last_signed_in_email, "method 'setLastSignedInEmail'");
    saveLastSignedInEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setLastSignedInEmail();
      }
    });
  }

  @Override
  public void unbind() {
    DeveloperSettingsActivity target = this.target;
    // A second call throws instead of failing on the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding stops referring to the activity even if a later step throws.
    this.target = null;

    ((CompoundButton) useProxyCheckbox).setOnCheckedChangeListener(null);
    useProxyCheckbox = null;
    // The remaining views are cleared in the order they were bound; each listener holds the
    // target, so removing it lets the activity be collected while the view lives on.
    versionOverrideButton.setOnClickListener(null);
    versionOverrideButton = null;
    showInterstitialCheck.setOnClickListener(null);
    showInterstitialCheck = null;
    mapBoundsCheck.setOnClickListener(null);
    mapBoundsCheck = null;
    renewTokenButton.setOnClickListener(null);
    renewTokenButton = null;
    viewLogButton.setOnClickListener(null);
    viewLogButton = null;
    viewLocationsLog.setOnClickListener(null);
    viewLocationsLog = null;
    selectServerButton.setOnClickListener(null);
    selectServerButton = null;
    selectMicroservicesButton.setOnClickListener(null);
    selectMicroservicesButton = null;
    setDefaultProxyButton.setOnClickListener(null);
    setDefaultProxyButton = null;
    clearSessionButton.setOnClickListener(null);
    clearSessionButton = null;
    manageDatabaseButton.setOnClickListener(null);
    manageDatabaseButton = null;
    resetLastSyncTimeButton.setOnClickListener(null);
    resetLastSyncTimeButton = null;
    setAppInstallDate.setOnClickListener(null);
    setAppInstallDate = null;
    resetAppRatingValues.setOnClickListener(null);
    resetAppRatingValues = null;
    setAppOpenCountToThreshold.setOnClickListener(null);
    setAppOpenCountToThreshold = null;
    setAdLastShown.setOnClickListener(null);
    setAdLastShown = null;
    hit503Route.setOnClickListener(null);
    hit503Route = null;
    hit500Route.setOnClickListener(null);
    hit500Route = null;
    hit500NoMessageRoute.setOnClickListener(null);
    hit500NoMessageRoute = null;
    hit401Route.setOnClickListener(null);
    hit401Route = null;
    resetApplicationButton.setOnClickListener(null);
    resetApplicationButton = null;
    reviewLogosButton.setOnClickListener(null);
    reviewLogosButton = null;
    saveLastSignedInEmail.setOnClickListener(null);
    // After this every field is null, and only a new binding object can attach the listeners
    // again.
    saveLastSignedInEmail = null;
  }
}
