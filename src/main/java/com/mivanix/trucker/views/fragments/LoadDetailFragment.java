/*
 * Displays one Load passed in as a Serializable fragment argument. onCreate reads it back, and
 * onCreateView fills the detail layout with formatted fields and the company logo. onCreateView
 * also shows a factoring link for factorable loads and a button that opens the dialer or an email
 * chooser for the load's callback. Private helpers turn values into TextView text and build the
 * outgoing intents.
 */
package com.mivanix.trucker.views.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mivanix.common.formatters.TimeFormatter;
import com.mivanix.common.models.Callback;
import com.mivanix.common.models.Load;
import com.mivanix.trucker.R;
import com.mivanix.trucker.models.LoadEx;

import java.text.SimpleDateFormat;

/**
 * Fragment to display details for a single Load.
 */
public class LoadDetailFragment extends Fragment {
    // The fragment argument holding the load to display.
    private static final String ARG_PARAM1 = "load";

    // store the load which we pass in
    private Load mLoad;

    public LoadDetailFragment() {
    }

    /**
     * Storing the Load in the arguments lets it survive fragment recreation; onCreate reads it
     * back under the same key.
     */
    public static LoadDetailFragment newInstance(Load load) {
        LoadDetailFragment fragment = new LoadDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, load);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_fragment_load_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mLoad stays null, and onCreateView dereferences it immediately, so
        // instances should come from newInstance.
        if (getArguments() != null) {
            mLoad = (Load) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_loads_nearby_detail, container, false);



        // The date pattern comes from a string resource and is applied with the default locale.
        String pickupDate = new SimpleDateFormat(getString(R.string.format_load_detail_pickupdate)).format(mLoad.getPickUpDate());
        String originToDestination = String.format(getString(R.string.format_origin_to_destination), mLoad.getOrigin(), mLoad.getDestination());

        // The load's age in milliseconds is rendered as days, hours and minutes by TimeFormatter.
        String age = TimeFormatter.daysHoursMinutes(mLoad.getAgeInMilliseconds());
        String isFactorableText = getString(mLoad.isFactorable() ? R.string.yes : R.string.no);
        String fullPartialText = getString(mLoad.isPartial() ? R.string.partial : R.string.full);

        // Set the detail page's values
        setTextViewText(view, R.id.detail_item_value_title, originToDestination);
        setTextViewText(view, R.id.detail_item_value_age, age);
        setTextViewText(view, R.id.detail_item_value_pickupDate, pickupDate);
        setTextViewText(view, R.id.detail_item_value_equipmentType, mLoad.getEquipmentType());
        // This overload substitutes the number into a format resource before display.
        setTextViewText(view, R.id.detail_item_value_originDeadheadMiles, mLoad.getOriginDeadheadMiles(), R.string.format_miles_mi);
        setTextViewText(view, R.id.detail_item_value_fullPartial, fullPartialText);
        setTextViewText(view, R.id.detail_item_value_tripMiles, mLoad.getTripMiles(), R.string.format_miles_mi);
        setTextViewText(view, R.id.detail_item_value_referencePostersId, mLoad.getPostersReferenceId());
        setTextViewText(view, R.id.detail_item_value_isFactorable, isFactorableText);
        setCompanyLogo(mLoad, view);
        setTextViewText(view, R.id.detail_item_value_companyName, mLoad.getCompanyName());
        // The callback field shows the formatted phone number for phone callbacks and the email
        // address otherwise.
        if (mLoad.getCallback().isPhone()) {
            setTextViewText(view, R.id.detail_item_value_callback, mLoad.getCallback().getPhoneFormatted());
        } else {
            setTextViewText(view, R.id.detail_item_value_callback, mLoad.getCallback().getEmail());
        }
        setTextViewText(view, R.id.detail_item_value_comments, mLoad.getCommentsText());


        // set the machinery for the learn about factoring button
        TextView learnAboutFactoring = (TextView) view.findViewById(R.id.detail_item_button_isFactorable);
        // GONE, unlike INVISIBLE, also removes the link's space from the layout for non-factorable
        // loads.
        if (mLoad.isFactorable()) {
            learnAboutFactoring.setVisibility(View.VISIBLE);
            learnAboutFactoring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(getFactorableIntent());
                }
            });

        } else {
            learnAboutFactoring.setVisibility(View.GONE);
        }

        // wire up the load button
        final Callback callback = mLoad.getCallback();
        // With no callback value the button's visibility is never set here, so it keeps whatever
        // the layout declares.
        if (callback.hasValue()) {
            // Built once and reused on every click.
            final Intent intent = getCallbackIntent(callback);

            Button btnThisLoad = (Button) view.findViewById(R.id.detail_item_button_callback);
            btnThisLoad.setVisibility(View.VISIBLE);


            // The verb ("call" or "email" string) is inserted into the button-label format
            // resource.
            String func = callback.isPhone() ? getString(R.string.call) : getString(R.string.email);
            String txt = String.format(getString(R.string.format_this_load_button), func);
            btnThisLoad.setText(txt);


            btnThisLoad.setVisibility(View.VISIBLE);
            btnThisLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback.isPhone()) {
                        // resolveActivity returns null when no app handles ACTION_DIAL, for
                        // example on a device without a dialer; a toast is shown instead of
                        // starting the activity.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.no_phone_dialer_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The chooser lets the user pick among apps that accept the mailto intent.
                        startActivity(Intent.createChooser(intent,  getString(R.string.send_email)));
                    }
                }
            });

        }

        return view;
    }


    /**
     * A null value becomes an empty string, so missing fields appear blank rather than as "null".
     */
    private void setTextViewText(final View view, final int elemId, final Object value) {
        String text = "";
        if (value != null) {
            text = value.toString();
        }

        TextView tv = (TextView)view.findViewById(elemId);
        tv.setText(text);
    }

    /**
     * Formatting happens before the null check in the other overload, so a null value is rendered
     * by String.format as "null". For example, with a format of "%s mi", 120 becomes "120 mi".
     */
    private void setTextViewText(final View view, final int elemId, final Object value, final Integer formatId) {
        String f = getString(formatId);
        String text = String.format(f, value);
        setTextViewText(view, elemId, text);
    }

    /**
     * The logo is resolved by drawable name at runtime; getIdentifier returns 0 when no drawable
     * matches, and then the image view is left as the layout set it.
     */
    private void setCompanyLogo(final Load load, final View view) {
        String logoFileName = LoadEx.getLogoFilename(load);
        if (logoFileName != null) {
            Integer resId = getResources().getIdentifier(logoFileName, "drawable",
                    getContext().getPackageName());
            if (resId > 0) {
                // This view ID comes from com.drarevo.android.LoadBoard.R, not this app's R class.
                ImageView imageView = (ImageView) view.findViewById(com.drarevo.android.LoadBoard.R.id.icon_image);
                imageView.setImageResource(resId);
                imageView.setClipToOutline(true);

            }

        }
    }

    /**
     * The factoring link opens in whichever app handles ACTION_VIEW for that URL.
     */
    private Intent getFactorableIntent() {
        Uri uri = Uri.parse(getString(R.string.factoring_url));
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * ACTION_DIAL only pre-fills the dialer without placing a call. Uri.fromParts encodes the
     * email address into a mailto URI, and ACTION_SENDTO limits the handlers to apps that accept
     * mailto.
     */
    private Intent getCallbackIntent(final Callback callback) {
        Intent intent;
        if (callback.isPhone()) {
            String phoneNumber = "tel:" + callback.getPhone();
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(phoneNumber));
        } else {
            Uri uri = Uri.fromParts("mailto", callback.getEmail(), null);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
        }
        return intent;

    }

}
