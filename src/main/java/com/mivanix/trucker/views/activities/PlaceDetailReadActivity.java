/*
 * Shows a read-only detail screen for one stored place, which is looked up by the id passed in the
 * launching intent's extras. onCreate loads the place and then calls configureView. configureView
 * works through the header, basic info, fuel, parking, hotel, document services, food and
 * amenities sections, and each section sets its views to visible only when the place carries data
 * for it. Tap listeners hand off to other apps through intents: the dialer, a browser, an email
 * chooser, a maps app or a store page. For places flagged isFTS, a view event goes through the
 * gateway when the screen opens, and a call event goes out before each dial; both use a user key
 * read from resources in onCreate.
 */
package com.mivanix.trucker.views.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivanix.common.models.DistanceAndHeading;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.Log;
import com.mivanix.common.modules.SimpleResultHandler;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.domain.Places;
import com.mivanix.trucker.gateways.FtsApiGateway;
import com.mivanix.trucker.models.FuelPrice;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.models.PlaceDetail;
import com.mivanix.trucker.models.gateway.FtsApiRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Every non-listener field is filled in onCreate, and the configuration methods and listeners read
 * those fields without null checks, so they assume onCreate has already run.
 */
public class PlaceDetailReadActivity extends DatActivity {
  /**
   * Intent extra key whose string value is the place id that onCreate passes to
   * PlacesRepository.findById.
   */
  public static final String PLACE_KEY = "place";
  public static final int HTTP_SUCCESS = 200;
  /**
   * Bound by ButterKnife.bind in onCreate. configureFab sets its visibility and onClickEditFab
   * handles its taps.
   */
  @BindView(R.id.edit_fab) public FloatingActionButton mEditFab;

  /**
   * Used for two decisions: whether to hide the edit button, and opening the edit screen for this
   * place's id.
   */
  private Places mPlaces;
  /**
   * The place being shown. Almost every method and listener dereferences it, so it must be set
   * before configureView runs.
   */
  private Place mPlace;

  /**
   * Sends the view and call events, and only for places whose isFTS is true.
   */
  private FtsApiGateway mFtsApiGateway;
  /**
   * Static, so one value is shared across all instances of this screen. Each onCreate overwrites
   * it from a string resource, and every FtsApiRequest built here carries it.
   */
  private static String FTS_API_USER_KEY;


  /**
   * Dials the place's main phone through callPhone, which also logs the call. configurePhoneNumber
   * attaches this listener only when that number is non-empty.
   */
  private final View.OnClickListener mPlaceHeaderPhoneNumberListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      PlaceDetailReadActivity.this.callPhone(mPlace.getDetail().getPhone());
    }
  };

  /**
   * Dials the hotel reservation phone. configureHotel attaches this listener only when that phone
   * is non-null.
   */
  private final View.OnClickListener mPlaceHotelSecondaryPhoneListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      PlaceDetailReadActivity.this.callPhone(mPlace.getDetail().getHotel().getReservationPhone());
    }
  };

  /**
   * Shared by the website text and the book-a-room button; both open the detail url in whatever
   * app handles ACTION_VIEW.
   */
  private final View.OnClickListener mPlaceUrlListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Any exception from parsing the url or starting the activity, such as no app handling the
      // link, ends in a log line and a short toast instead of a crash.
      try {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPlace.getDetail().getUrl()));
        PlaceDetailReadActivity.this.startActivity(intent);
      } catch (final Exception e) {
        Log.error("Unable to open url for place " + mPlace.getId());
        Toast.makeText(PlaceDetailReadActivity.this, "Unable to open url", Toast.LENGTH_SHORT).show();
      }
    }
  };

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Extras are used without a null check, so the launching intent must carry PLACE_KEY.
    final Bundle bundle = getIntent().getExtras();

    // The layout must be set before ButterKnife.bind, because binding looks up mEditFab in the
    // current content view.
    setContentView(R.layout.activity_place_detail);
    ButterKnife.bind(this);

    // The place is loaded before configureView, which reads it in every section.
    mPlace = new PlacesRepository().findById(bundle.getString(PLACE_KEY));
    mPlaces = new Places();
    mFtsApiGateway = new FtsApiGateway();
    // Stored before logViewIfFtsPlace runs and before any tap can reach logCallIfFtsPlace, since
    // both put this key into their requests.
    PlaceDetailReadActivity.FTS_API_USER_KEY = getString(R.string.fts_api_user_key);
    configureView();
    logViewIfFtsPlace();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Inflates the feedback and navigate actions; returning true lets the menu be shown.
    super.onCreateOptionsMenu(menu);
    final MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_place_detail, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    // Matched items still fall through to the superclass, whose result is returned in every case.
    // Other ids, including home, are left to the superclass alone.
    switch (item.getItemId()) {
      case R.id.action_feedback:
        emailFeedback();
        break;
      case R.id.action_navigate:
        showDirections();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.edit_fab)
  public void onClickEditFab() {
    mPlaces.showEditPlace(this, mPlace.getId());
  }

  private void configureView() {
    // Distance and heading are computed once here and handed to the header. Every section only
    // ever switches views to visible and never back to hidden, so a section without data leaves
    // its views exactly as the layout declares them.
    final DistanceAndHeading distanceAndHeading = getDistanceAndHeading();
    configureHeader(distanceAndHeading);
    configureFab();
    configureBasicInfo();
    configureFuel();
    configureParking();
    configureHotel();
    configureDocumentServices();
    configureFood();
    configureAmenities();
  }

  private void configureHeader(final DistanceAndHeading distanceAndHeading) {
    // The title must be set up here, and not later, because setupToolbarTitle also installs the
    // toolbar as the action bar that the options menu attaches to.
    setupToolbarTitle(mPlace.getName());
    configureInterstate();
    configurePhoneNumber();
    configureFuelPrice();

    configureDistanceAndHeading(distanceAndHeading);
  }

  private void configureFab() {
    // Hidden whenever Places says editing of user places should be hidden; visible otherwise.
    mEditFab.setVisibility(
        mPlaces.hideEditUserPlaceButton() ? View.GONE : View.VISIBLE
    );
  }

  /**
   * Returns null when no current location is available, and configureDistanceAndHeading then shows
   * neither miles nor direction.
   */
  private DistanceAndHeading getDistanceAndHeading() {
    DistanceAndHeading result = null;
    final Location location = getLocation();
    if (location != null) {
      final LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
      final LatLng placeLatLng = new LatLng(mPlace.getLocation().getLatitude(), mPlace.getLocation().getLongitude());
      result = new DistanceAndHeading(currentLatLng, placeLatLng);
    }
    return result;
  }

  private Location getLocation() {
    // Creates the location manager singleton with the settings repository on first use, so this
    // works even if nothing has initialised it before.
    if (DatLocationManager.getSingleton() == null) {
      DatLocationManager.initializeSingleton(this, TruckerSettingsRepository.getSingleton());
    }
    Location result = null;
    // Any exception while reading the location becomes a warning in the log and a null result, so
    // the screen still opens without distance.
    try {
      result = DatLocationManager.getSingleton().getLocation();
    } catch (final Exception e) {
      Log.warn("Unable to get location in place detail : " + e.getMessage());
    }
    return result;
  }

  private void configureDistanceAndHeading(final DistanceAndHeading distanceAndHeading) {
    if (distanceAndHeading != null) {
      TextView milesTextView = (TextView) findViewById(R.id.miles_detail_value);
      TextView directionTextView = (TextView) findViewById(R.id.direction_detail_value);

      // Miles must be above zero to show. The (long) cast drops any fraction, so a value of 12.8
      // would print as 12.
      if (distanceAndHeading.getMiles() > 0) {
        milesTextView.setVisibility(View.VISIBLE);
        milesTextView.setText(
            String.format(getString(R.string.activity_place_detail_miles_string_formatter), (long) distanceAndHeading.getMiles())
        );
      }

      // Direction text is shown as returned, with no formatting, when it is non-null.
      if (distanceAndHeading.getDirection() != null) {
        directionTextView.setVisibility(View.VISIBLE);
        directionTextView.setText(distanceAndHeading.getDirection());
      }
    }
  }

  private void configureFuelPrice() {
    final TextView fuelPriceTextView = (TextView) findViewById(R.id.fuel_price_value);
    // The header fuel price appears only for places that are not isH4T and that report a fuel
    // price. It is formatted with the fuel_price_format resource.
    if (!mPlace.isH4T() && mPlace.hasFuelPrice()) {
      fuelPriceTextView.setVisibility(View.VISIBLE);
      fuelPriceTextView.setText(
          String.valueOf(String.format(getString(R.string.fuel_price_format), mPlace.getFuelPrice().getPrice()))
      );
    }
  }

  private void configurePhoneNumber() {
    final TextView phoneNumberTextView = (TextView) findViewById(R.id.phone_number_value);
    final String phoneString = mPlace.getDetail().getPhone();
    // The phone row appears and becomes tappable only for a non-empty number; a null or empty
    // number leaves it untouched.
    if (!TextUtils.isEmpty(phoneString)) {
      phoneNumberTextView.setVisibility(View.VISIBLE);
      phoneNumberTextView.setText(phoneString);
      phoneNumberTextView.setOnClickListener(mPlaceHeaderPhoneNumberListener);
    }
  }

  private void configureInterstate() {
    final TextView interstateTextView = (TextView) findViewById(R.id.interstate_value);
    // The interstate is shown only when it is non-empty.
    if (!TextUtils.isEmpty(mPlace.getInterstate())) {
      interstateTextView.setVisibility(View.VISIBLE);
      interstateTextView.setText(mPlace.getInterstate());
    }
  }

  private void setupToolbarTitle(final String placeName) {
    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // setSupportActionBar runs before getSupportActionBar so that the up arrow is enabled on this
    // toolbar.
    setSupportActionBar(toolbar);
    setTitle(placeName);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The up arrow finishes this screen and returns to whatever launched it, rather than
    // navigating to a declared parent.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        PlaceDetailReadActivity.this.finish();
      }
    });
  }

  private void emailFeedback() {
    // Builds a send intent with a fixed recipient, a subject that names the place, and a body with
    // its name, street, city and state. It then shows a chooser, and when no app can take the
    // intent, a toast says no email client is installed.
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("plain/text");
    final String[] to = { "feedback@company.example" };
    intent.putExtra(Intent.EXTRA_EMAIL, to);
    intent.putExtra(
        Intent.EXTRA_SUBJECT,
        getString(R.string.activity_place_detail_trucker_feedback_for, mPlace.getName())
    );
    intent.putExtra(
        Intent.EXTRA_TEXT,
        getString(
            R.string.activity_place_detail_please_let_us_know_body,
            mPlace.getName(),
            mPlace.getStreetAddress(),
            mPlace.getCity(),
            mPlace.getState()
        )
    );
    try {
      startActivity(Intent.createChooser(intent, getString(R.string.activity_place_detail_email_chooser_title)));
    } catch (final ActivityNotFoundException e) {
      Toast.makeText(PlaceDetailReadActivity.this,
          R.string.activity_profile_no_email_clients_installed,
          Toast.LENGTH_SHORT
      ).show();
    }
  }

  private void showDirections() {
    // Each address part is URL-encoded on its own, while the space and comma in the pattern stay
    // literal. For example, street "1 Main St", city "Austin" and state "TX" give
    // daddr=1%20Main%20St Austin, TX.
    final String directionsUrl = String.format(
        Locale.ENGLISH,
        "http://maps.google.com/maps?daddr=%s %s, %s",
        Uri.encode(mPlace.getStreetAddress()),
        Uri.encode(mPlace.getCity()),
        Uri.encode(mPlace.getState())
    );
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl));
    // setClassName pins the intent to the Google Maps activity, so only that app can handle it.
    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    startActivity(intent);
  }

  private void showLocation() {
    // A geo URI centred at 0,0 whose q holds lat,lng(name) asks the maps app to drop a pin at the
    // coordinates, labelled with the place name. Reached by tapping the map preview.
    final Uri geoUri = Uri.parse(
      String.format(
        "geo:0,0?q=%s,%s(%s)",
        mPlace.getLocation().getLatitude(),
        mPlace.getLocation().getLongitude(),
        mPlace.getName()
      )
    );
    final Intent intent = new Intent(Intent.ACTION_VIEW, geoUri);
    // setPackage restricts the intent to the Google Maps app.
    intent.setPackage("com.google.android.apps.maps");
    startActivity(intent);
  }

  private void configureBasicInfo() {
    // Runs the address, map, 24-hour, website, email, attribution, alternate phone and booking
    // pieces. configureEmail depends on the same website and 24-hour data through helper checks,
    // not through the views.
    configureStreetAddress();
    configureMap();
    configureIsOpen24Hours();
    configureWebsite();
    configureEmail();
    configureAttributionLogo();
    configureAlternatePhone();
    configureBookRoomNowButton();
  }

  private void configureMap() {
    // Coordinates and zoom are captured as final locals before the asynchronous call so the
    // callback can use them. The zoom comes from an integer resource and is converted to float for
    // the camera.
    final LatLng loc = new LatLng(mPlace.getLocation().getLatitude(), mPlace.getLocation().getLongitude());
    final float zoomLevel = (float) getResources().getInteger(R.integer.place_detail_map_zoom_level);
    // The layout must contain a map fragment under address_map; the cast and the call below depend
    // on it.
    final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.address_map);
    // Once the map is ready, the callback shows a satellite view with a single marker, centred at
    // the configured zoom. It turns off gestures so the map acts as a static preview, and a tap on
    // it opens showLocation.
    mapFragment.getMapAsync(
        new OnMapReadyCallback() {
          @Override
          public void onMapReady(final GoogleMap map) {
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            final MarkerOptions marker = new MarkerOptions().position(loc);
            map.addMarker(marker);
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(loc, zoomLevel);
            map.moveCamera(cameraUpdate);
            map.getUiSettings().setAllGesturesEnabled(false);
            map.setOnMapClickListener(
                new GoogleMap.OnMapClickListener() {
                  @Override
                  public void onMapClick(final LatLng latLng) {
                    showLocation();
                  }
                }
            );
          }
        }
    );
  }

  private void configureBookRoomNowButton() {
    // The booking button is shown only for isH4T places that have a non-empty url. It shares the
    // url listener with the website row.
    if (mPlace.isH4T() && !TextUtils.isEmpty(mPlace.getDetail().getUrl())) {
      Button button = (Button) findViewById(R.id.activity_place_detail_book_a_room_button);
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(mPlaceUrlListener);
    }
  }

  private void configureIsOpen24Hours() {
    // The Boolean may be null, so null and false both leave the 24-hour label hidden; only true
    // shows it.
    final Boolean isOpen24Hours = mPlace.getDetail().getIsOpen24Hours();
    if (isOpen24Hours != null && isOpen24Hours) {
      final TextView open24Hours = (TextView) findViewById(R.id.activity_place_detail_is_open_24_hours);
      open24Hours.setVisibility(View.VISIBLE);
    }
  }

  private void configureAttributionLogo() {
    // isH4T places get their logo and open the h4t_url resource. Other isFTS places get their logo
    // and launch the app named by find_truck_service_package_name.
    if (mPlace.isFTS() || mPlace.isH4T()) {
      final ImageView attributionLogo = (ImageView) findViewById(R.id.activity_place_detail_attribution_logo);
      attributionLogo.setVisibility(View.VISIBLE);
      Intent intent;
      if (mPlace.isH4T()) {
        attributionLogo.setImageResource(R.drawable.logo_h4t_branding);
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.h4t_url)));
      } else {
        attributionLogo.setImageResource(R.drawable.logo_fts_branding);
        // getLaunchIntentForPackage returns null when that package is not installed, which
        // triggers the fallback below.
        intent = getPackageManager()
            .getLaunchIntentForPackage(getString(R.string.find_truck_service_package_name));
        // Fall back to the store page when the app is not installed
        if (intent == null) {
          intent = new Intent(
              Intent.ACTION_VIEW,
              Uri.parse(getString(R.string.fts_play_store_url))
          );
        }
      }
      // Copied to a final local because intent is reassigned above, and the anonymous listener can
      // only capture a final or effectively final variable.
      final Intent finalLaunchIntent = intent;
      attributionLogo.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            startActivity(finalLaunchIntent);
          }
        }
      );
    }
  }

  private void configureAlternatePhone() {
    final String altPhoneNumber = mPlace.getDetail().getPhoneAlt();
    // The alternate phone row appears only for isFTS places that have a non-empty alternate
    // number. The listener captures that number, so the number is not read from the place again at
    // tap time.
    if (mPlace.isFTS() && !TextUtils.isEmpty(altPhoneNumber)) {

      final TextView textView = getTextViewById(R.id.activity_place_detail_alternate_phone_value);
      textView.setText(altPhoneNumber);
      setViewToVisible(R.id.activity_place_detail_alternate_phone);

      textView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            callPhone(altPhoneNumber);
          }
        }
      );
    }
  }

  private void configureEmail() {
    // isH4T places never show an email row.
    if (mPlace.isH4T())
      return;

    final String emailText = mPlace.getDetail().getEmail();
    if (!TextUtils.isEmpty(emailText)) {
      final TextView textView = (TextView) findViewById(R.id.activity_place_detail_email_value);
      setViewToVisible(R.id.activity_place_detail_email_layout);
      // The divider separates email from a row above it. It is shown when a website exists, or
      // when there is no website but the 24-hour flag is true. For example, with an empty url and
      // the flag true, only the second check fires and the divider still appears.
      if (hasWebsiteValue()) {
        setViewToVisible(R.id.place_detail_email_divider);
      }
      if (hasOpen24HourValue() && !hasWebsiteValue()) {
        setViewToVisible(R.id.place_detail_email_divider);
      }

      textView.setText(emailText);
      textView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
              final Intent intent = new Intent(Intent.ACTION_SEND);
              intent.setType("plain/text");
              // The recipient is read from the place again at tap time rather than taken from the
              // text shown.
              final String[] to = { mPlace.getDetail().getEmail() };
              intent.putExtra(Intent.EXTRA_EMAIL, to);
              try {
                startActivity(Intent.createChooser(intent, getString(R.string.activity_place_detail_email_chooser_title)));
              } catch (final ActivityNotFoundException e) {
                Toast.makeText(PlaceDetailReadActivity.this,
                    R.string.activity_profile_no_email_clients_installed,
                    Toast.LENGTH_SHORT
                ).show();
              }
            }
          }
      );
    }
  }

  private boolean hasWebsiteValue() {
    // Null-safe check for a non-empty detail url. It is used only to decide whether to show the
    // dividers.
    if (mPlace.getDetail() == null)
      return false;
    return !TextUtils.isEmpty(mPlace.getDetail().getUrl());
  }

  private boolean hasOpen24HourValue() {
    // Null-safe check that treats a null flag and a false flag alike, returning true only for an
    // explicit true.
    if (mPlace.getDetail() == null)
      return false;

    final Boolean isOpen24Hours = mPlace.getDetail().getIsOpen24Hours();
    return isOpen24Hours != null && isOpen24Hours;
  }

  private void configureWebsite() {
    final String website = mPlace.getDetail().getUrl();
    // The website row is skipped for isH4T places, which offer the url through the booking button
    // instead.
    if (!TextUtils.isEmpty(website) && !mPlace.isH4T()) {
      final TextView textView = (TextView) findViewById(R.id.activity_place_detail_website_value);
      setViewToVisible(R.id.activity_place_detail_website_layout);

      // The web divider appears only when the 24-hour label is shown above it.
      if (hasOpen24HourValue()) {
        setViewToVisible(R.id.place_detail_web_divider);
      }

      textView.setText(website);
      textView.setOnClickListener(mPlaceUrlListener);
    }
  }

  private void configureStreetAddress() {
    // The address line appears only when the street is non-empty. City and state are inserted as
    // they are, whatever their values.
    if (!TextUtils.isEmpty(mPlace.getStreetAddress())) {
      final TextView textView = (TextView) findViewById(R.id.activity_place_detail_address);
      textView.setVisibility(View.VISIBLE);
      textView.setText(
          String.format(
              getString(R.string.activity_place_detail_address_formatter),
              mPlace.getStreetAddress(),
              mPlace.getCity(),
              mPlace.getState()
          )
      );
    }
  }

  private void configureFuel() {
    final PlaceDetail.Fuel fuel = mPlace.getDetail().getFuel();
    final FuelPrice fuelPrice = mPlace.getFuelPrice();
    // The section is considered when either the fuel details or the fuel price exist. It becomes
    // visible only if the pump count, the bulk DEF flag or a card price from a valid price is
    // known.
    if (fuel != null || fuelPrice != null) {

      boolean hasNumFuelPumps = false;
      boolean hasHasBulkDef = false;
      boolean hasHasFuelCardPrice = false;
      if (fuel != null) {
        hasNumFuelPumps = fuel.getNumFuelPumps() != null;
        hasHasBulkDef = fuel.getHasBulkDef() != null;
      }
      // A card price counts only when the whole price is valid, so an invalid price never reveals
      // the section on its own.
      if (fuelPrice != null && fuelPrice.isValid()) {
        hasHasFuelCardPrice = fuelPrice.getFuelCardPrice() != null;
      }

      if (hasHasBulkDef || hasNumFuelPumps || hasHasFuelCardPrice) {
        setViewToVisible(R.id.activity_place_detail_fuel_information_layout);
        // When fuel is null, null is passed and the row reads Unknown. The Integer overload
        // handles pump counts and the Boolean overload handles the DEF flag.
        setYesNoOrUnknown(R.id.activity_place_detail_fuel_pump_value, fuel != null ? fuel.getNumFuelPumps() : null);
        setYesNoOrUnknown(R.id.activity_place_detail_bulk_def_value, fuel != null ? fuel.getHasBulkDef() : null);

        // The card row needs a card price above zero. For example, a valid card price of 0 still
        // opens the section, but the card row stays hidden.
        if (hasHasFuelCardPrice && mPlace.getFuelPrice().getFuelCardPrice().compareTo(BigDecimal.ZERO) > 0) {
          setViewToVisible(R.id.activity_place_detail_fuel_card_layout);

          TextView textView = (TextView) findViewById(R.id.activity_place_detail_fuel_card_value);
          textView.setText(String.valueOf(String.format(getString(R.string.fuel_price_format), fuelPrice.getFuelCardPrice())));
          // The sign-up link is wired only inside this branch, so it is active only when the card
          // row is shown.
          findViewById(R.id.activity_place_detail_get_dat_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
              final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.activity_place_detail_dat_fuel_card_sign_up_url)));
              startActivity(intent);
            }
          });
        }
      }
    }
  }

  private void configureParking() {
    final PlaceDetail.Parking parking = mPlace.getDetail().getParking();
    if (parking != null) {
      final boolean hasHasParking = parking.getHasParking() != null;
      final boolean hasNumParkingSpots = parking.getNumParkingSpots() != null;
      final boolean hasHasPavement = parking.getHasPavement() != null;
      final boolean hasHasElectrification = parking.getHasElectrification() != null;
      final boolean hasHasPaidParking = parking.getHasPaidParking() != null;
      final boolean hasParkingInformation = parking.getParkingInformation() != null;

      // Parking information text alone is enough to open the section. In that case, for places
      // that are not isH4T, the section shows with every row reading Unknown and no description.
      if ((hasHasParking || hasNumParkingSpots || hasHasPavement || hasHasElectrification
          || hasHasPaidParking) || hasParkingInformation) {
        setViewToVisible(R.id.activity_place_detail_parking_information_layout);

        setYesNoOrUnknown(R.id.activity_place_detail_has_parking_value, parking.getHasParking());
        setYesNoOrUnknown(R.id.activity_place_detail_number_of_spots_value, parking.getNumParkingSpots());
        setYesNoOrUnknown(R.id.activity_place_detail_pavement_value, parking.getHasPavement());
        setYesNoOrUnknown(R.id.activity_place_detail_paid_value, parking.getHasPaidParking());
        setYesNoOrUnknown(R.id.activity_place_detail_has_electrification_value, parking.getHasElectrification());

        // The free-text description appears only for isH4T places.
        if (mPlace.isH4T() && hasParkingInformation) {
          setViewToVisible(R.id.activity_place_detail_description_layout);
          ((TextView)findViewById(R.id.activity_place_detail_description_value)).setText(parking.getParkingInformation());
        }
      }
    }
  }

  private void configureAmenities() {
    final PlaceDetail.Amenities amenities = mPlace.getDetail().getAmenities();
    if (amenities != null) {
      final boolean hasNumServiceBays = amenities.getNumServiceBays() != null;
      final boolean hasHasWifi = amenities.getHasWifi() != null;
      final boolean hasHasShowers = amenities.getHasShowers() != null;
      final boolean hasHasLaundry = amenities.getHasLaundry() != null;
      final boolean hasHasScales = amenities.getHasScales() != null;
      final boolean hasHasRepairService = amenities.getHasRepairService() != null;
      final boolean hasHasTruckWash = amenities.getHasTruckWash() != null;
      final boolean hasHasTrailerWash = amenities.getHasTrailerWash() != null;

      // Opens the section if any single amenity value is known. All eight rows are then filled,
      // and unknown ones show Unknown.
      if ((hasNumServiceBays || hasHasWifi || hasHasShowers || hasHasLaundry
          || hasHasScales || hasHasRepairService || hasHasTruckWash || hasHasTrailerWash)) {
        setViewToVisible(R.id.activity_place_detail_amenities_information_layout);

        setYesNoOrUnknown(R.id.activity_place_detail_number_of_service_bays_value, amenities.getNumServiceBays());
        setYesNoOrUnknown(R.id.activity_place_detail_wifi_value, amenities.getHasWifi());
        setYesNoOrUnknown(R.id.activity_place_detail_showers_value, amenities.getHasShowers());
        setYesNoOrUnknown(R.id.activity_place_detail_laundry_value, amenities.getHasLaundry());
        setYesNoOrUnknown(R.id.activity_place_detail_scales_value, amenities.getHasScales());
        setYesNoOrUnknown(R.id.activity_place_detail_repair_service_value, amenities.getHasRepairService());
        setYesNoOrUnknown(R.id.activity_place_detail_truck_wash_value, amenities.getHasTruckWash());
        setYesNoOrUnknown(R.id.activity_place_detail_trailer_wash_value, amenities.getHasTrailerWash());
      }
    }
  }

  private void configureHotel() {
    final PlaceDetail.Hotel hotel = mPlace.getDetail().getHotel();
    if (hotel != null) {
      final boolean hasSpecialOffer = hotel.getSpecialOfferDetails() != null;
      final boolean hasNumGuestRooms = hotel.getNumGuestRooms() != null;
      final boolean hasReservationPhone = hotel.getReservationPhone() != null;
      final boolean hasAmenities = hotel.getAmenities() != null;
      final boolean hasAssociatedBrands = hotel.getAssociatedBrands() != null;
      // Opens the hotel section when any of its five fields is non-null. Each row below then
      // appears independently of the others.
      if (hasSpecialOffer || hasNumGuestRooms || hasReservationPhone || hasAmenities || hasAssociatedBrands) {
        setViewToVisible(R.id.activity_place_detail_hotel_information_layout);

        if (hasSpecialOffer) {
          setViewToVisible(R.id.activity_place_detail_offer_special_layout);
          final TextView specialOfferDetailsTV = (TextView) findViewById(R.id.activity_place_detail_offer_special_value);
          specialOfferDetailsTV.setText(hotel.getSpecialOfferDetails());
        }
        // A room count of zero or less keeps that row hidden even though the count is known.
        if (hasNumGuestRooms && hotel.getNumGuestRooms() > 0) {
          setViewToVisible(R.id.activity_place_detail_number_of_rooms_layout);
          final TextView numGuestRoomsTV = (TextView) findViewById(R.id.activity_place_detail_number_of_rooms_value);
          numGuestRoomsTV.setText(String.valueOf(hotel.getNumGuestRooms()));
        }
        if (hasReservationPhone) {
          setViewToVisible(R.id.activity_place_detail_reservation_phone_layout);
          final TextView reservationPhoneTV = (TextView) findViewById(R.id.activity_place_detail_reservation_phone_value);
          // Highlighted in a colour to show that the reservation number is tappable.
          reservationPhoneTV.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.DarkHighlighted));
          reservationPhoneTV.setText(hotel.getReservationPhone());
          reservationPhoneTV.setOnClickListener(mPlaceHotelSecondaryPhoneListener);
        }
        if (hasAmenities) {
          setViewToVisible(R.id.activity_place_detail_hotel_amenities_layout);
          final TextView hotelAmenitiesTV = (TextView) findViewById(R.id.activity_place_detail_hotel_amenities_value);
          hotelAmenitiesTV.setText(hotel.getAmenities());
        }

        if (hasAssociatedBrands) {
          setViewToVisible(R.id.activity_place_detail_associated_brands_layout);
          final TextView associatedBrandsTV = (TextView) findViewById(R.id.activity_place_detail_associated_brands_value);
          associatedBrandsTV.setText(hotel.getAssociatedBrands());
        }
      }
    }
  }

  private void configureDocumentServices() {
    final PlaceDetail.DocumentServices documentServices = mPlace.getDetail().getDocumentServices();
    if (documentServices != null) {

      final boolean hasHasPermitService = documentServices.getHasPermitService() != null;
      final boolean hasHasTripPack = documentServices.getHasTripPack() != null;
      final boolean hasHasDocumentServices = documentServices.getHasDocumentServices() != null;

      // Opens the section if any of the three flags is known, and fills all three rows.
      if (hasHasPermitService || hasHasTripPack || hasHasDocumentServices) {
        setViewToVisible(R.id.activity_place_detail_document_services_layout);

        setYesNoOrUnknown(R.id.activity_place_detail_permit_service_value, documentServices.getHasPermitService());
        setYesNoOrUnknown(R.id.activity_place_detail_trip_pack_value, documentServices.getHasTripPack());
        setYesNoOrUnknown(R.id.activity_place_detail_has_document_services_sub_value, documentServices.getHasDocumentServices());
      }

    }
  }

  private void configureFood() {
    final PlaceDetail.Food food = mPlace.getDetail().getFood();
    if (food != null) {

      // Unlike the other sections, these two flags count only when true; a false or null value
      // does not open the food section.
      final boolean hasRestaurant = (food.getHasRestaurant() != null && food.getHasRestaurant());
      final boolean hasFastFood = (food.getHasFastFood() != null && food.getHasFastFood());

      final boolean hasOption1 = food.getOption1() != null;
      final boolean hasOption2 = food.getOption2() != null;
      final boolean hasOption3 = food.getOption3() != null;
      final boolean hasOption4 = food.getOption4() != null;
      final boolean hasOption5 = food.getOption5() != null;

      if (hasRestaurant || hasFastFood || hasOption1 || hasOption2 || hasOption3 || hasOption4 || hasOption5) {

        boolean optionShown = false;

        setViewToVisible(R.id.activity_place_detail_food_layout);
        if (hasOption1) {
          setTextAndMakeVisible(R.id.activity_place_detail_option1_value, food.getOption1());
          optionShown = true;
        }
        if (hasOption2) {
          setTextAndMakeVisible(R.id.activity_place_detail_option2_value, food.getOption2());
          optionShown = true;
        }
        if (hasOption3) {
          setTextAndMakeVisible(R.id.activity_place_detail_option3_value, food.getOption3());
          optionShown = true;
        }
        if (hasOption4) {
          setTextAndMakeVisible(R.id.activity_place_detail_option4_value, food.getOption4());
          optionShown = true;
        }
        if (hasOption5) {
          setTextAndMakeVisible(R.id.activity_place_detail_option5_value, food.getOption5());
          optionShown = true;
        }
        // Restaurant and fast food flags are shown only when no named option was listed
        if (!optionShown) {
          // Each row is reached only when its flag is true, so it always reads Yes; a false or
          // null flag leaves the row hidden.
          if (hasFastFood && food.getHasFastFood()) {
            setViewToVisible(R.id.activity_place_detail_has_fast_food_layout);
            setYesNoOrUnknown(R.id.activity_place_detail_has_fast_food_value, food.getHasFastFood());
          }

          if (hasRestaurant && food.getHasRestaurant()) {
            setViewToVisible(R.id.activity_place_detail_has_restaurant_layout);
            setYesNoOrUnknown(R.id.activity_place_detail_has_restaurant_value, food.getHasRestaurant());
          }
        }
      }
    }
  }

  private void setViewToVisible(final int id) {
    // Throws if the id is missing from the layout, so every id passed in must exist there.
    findViewById(id).setVisibility(View.VISIBLE);
  }

  private void setTextAndMakeVisible(final int id, final String text) {
    final TextView textView = getTextViewById(id);
    textView.setText(text);
    textView.setVisibility(View.VISIBLE);
  }

  /**
   * Null shows Unknown in light gray with no icon. Any other value shows the number itself, with a
   * green check above zero and a red circle at zero or below; for example, 0 pumps shows 0 with a
   * red circle.
   */
  private void setYesNoOrUnknown(final int id, final Integer num) {
    final TextView textView = getTextViewById(id);
    if (num == null) {
      textView.setText(R.string.activity_place_detail_unknown);
      textView.setTextColor(getResources().getColor(R.color.LightGray));
      setNoCircleAtAll(textView);
    } else {
      textView.setText(String.valueOf(num));
      if (num > 0) {
        setYesGreenCircle(textView);
      } else {
        setNoRedCircle(textView);
      }
    }
  }

  /**
   * Null shows Unknown in light gray with no icon, true shows Yes with a green check, and false
   * shows No with a red circle.
   */
  private void setYesNoOrUnknown(final int id, final Boolean value) {
    final TextView textView = getTextViewById(id);
    if (value == null) {
      textView.setText(R.string.activity_place_detail_unknown);
      textView.setTextColor(getResources().getColor(R.color.LightGray));
      setNoCircleAtAll(textView);
    } else {
      if (value) {
        textView.setText(R.string.activity_place_detail_yes);
        setYesGreenCircle(textView);
      } else {
        textView.setText(R.string.activity_place_detail_no);
        setNoRedCircle(textView);
      }
    }
  }

  private TextView getTextViewById(final int id) {
    return (TextView) findViewById(id);
  }

  private void setYesGreenCircle(final TextView textView) {
    // The icon goes in the right-hand compound slot, and the zeros clear the left, top and bottom
    // slots.
    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_placedetail_green_check_yes, 0);
  }

  private void setNoRedCircle(final TextView textView) {
    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_placedetail_red_circle_no, 0);
  }

  private void setNoCircleAtAll(final TextView textView) {
    // All four zeros remove any icon that an earlier state set.
    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
  }

  private void callPhone(final String phoneNumber) {
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    // fromParts builds the tel URI from the raw number.
    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
    // The call is logged before the check for a dialer, so the event is sent even when no dialer
    // exists and the user sees only a toast.
    PlaceDetailReadActivity.this.logCallIfFtsPlace(phoneNumber);
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
    } else {
      Toast.makeText(this, getString(R.string.no_phone_dialer_message), Toast.LENGTH_SHORT).show();
    }
  }

  private void logViewIfFtsPlace() {
    // Only isFTS places report a view.
    if (!mPlace.isFTS())
      return;

    final FtsApiRequest request = new FtsApiRequest(PlaceDetailReadActivity.FTS_API_USER_KEY, mPlace);
    try {
      // The latch of one is created here and never awaited, so onCreate does not block on the
      // request. An exception thrown while starting the request is only logged.
      mFtsApiGateway.viewAsync(request, new SimpleResultHandler<>(new CountDownLatch(1)));
    } catch (final Exception e) {
      Log.error("Failed called to fts view place");
    }
  }

  private void logCallIfFtsPlace(final String phone) {
    if (!mPlace.isFTS())
      return;

    // A null or empty number is not reported, so a tap on a blank number sends no call event.
    if (phone == null || TextUtils.isEmpty(phone))
      return;

    final FtsApiRequest request = new FtsApiRequest(PlaceDetailReadActivity.FTS_API_USER_KEY, mPlace);
    // The call event carries the dialled number on top of the key and place that the view event
    // also sends.
    request.setPhoneNumber(phone);
    try {
      mFtsApiGateway.callAsync(request, new SimpleResultHandler<>(new CountDownLatch(1)));
    } catch (final Exception e) {
      Log.error("Failed called to fts call place");
    }
  }
}
