/*
 * Shows a drill-down list of FindTruckService entries in a dialog and reports the chosen one to a
 * listener set through setListener. It starts on the top-level services. Tapping an entry that
 * should show its sub-services raises mMenuLevel and swaps the list to those sub-services. Tapping
 * any other entry reports it and closes the dialog. The relabelled positive button steps back one
 * level, or closes the dialog at level 0. mFTServices always mirrors the adapter, so a click
 * position can index it directly.
 */
package com.mivanix.trucker.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.mivanix.trucker.R;
import com.mivanix.trucker.domain.FindTruckService;

public class FTSDialogFragment extends DialogFragment {

    public interface OnFTSSelectedListener {
        /**
         * parentFTSName is the name of mParentService at the moment of selection, or null when the
         * pick was made on the top-level list.
         */
        void onSelected(FindTruckService service, String parentFTSName);
    }

    /**
     * Depth of the list on screen: 0 is the top-level list and each drill-down adds 1.
     */
    private int mMenuLevel = 0;
    /**
     * Set from the previous pick whenever an item is tapped at level 1. For example, A at level 0,
     * then B at level 1, makes this A. Cleared by showTopLevelServices.
     */
    private FindTruckService mParentService;
    private FindTruckService mSelectedService;

    /**
     * Must be replaced together with the adapter, because onItemClick reads mFTServices[position].
     */
    private FindTruckService[] mFTServices;

    private OnFTSSelectedListener mListener;
    private ListView mListView;

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the caller once the fragment leaves its host.
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_fts_menu, null);

        // Fills the list with top-level services before any dialog exists.
        setupListView(view);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.fts_dialog_title)
            .setPositiveButton(R.string.fts_dialog_back_button_text,
                null)
            .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Reset the menu level tracker when showing the dialog
                mMenuLevel = 0;

                // The button can only be fetched once the dialog is showing, which is why this
                // setup lives in onShow.
                Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back_alpha, 0, 0, 0);
                b.setTextColor(ContextCompat.getColor(getActivity(), R.color.DarkGray));

                // Set OnClick listener here so the dialog isn't dismissed unless the view
                // is on the first menu level
                b.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                onBackButtonClick();
                            }
                        });
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view);
        // With cancelling off, the back key and outside touches do nothing, so onBackButtonClick
        // is the only way out apart from a pick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void onBackButtonClick() {

        if (mMenuLevel == 0) {

            // Dismiss if the top level Menu
            dismiss();

        } else {
            // From level 1 this returns to the top list; from level 2 or deeper it shows
            // mParentService's sub-services.
            mMenuLevel--;

            if (mMenuLevel == 0) {
                showTopLevelServices();
            } else {
                showParentServices();
            }
        }
    }

    private void showParentServices() {
        // Assumes mParentService is set, which holds once an item has been tapped at level 1.
        getDialog().setTitle(mParentService.toString());
        mFTServices = mParentService.getSubServices(getActivity());
        mListView.setAdapter(new FindTruckServiceAdapter(getActivity(),
                R.layout.list_item_fts_and_truck_select,
                mFTServices));
    }

    private void showTopLevelServices() {
        // When called from setupListView inside onCreateDialog, the dialog is still being built
        // and getDialog() gives null, so the title is left to the builder.
        if (getDialog() != null) {
            getDialog().setTitle(R.string.fts_dialog_title);
        }
        mParentService = null;
        // Also resets mParentService above, so a later top-level pick reports a null parent name.
        mFTServices = FindTruckService.topLevelServices;
        FindTruckServiceAdapter adapter = new FindTruckServiceAdapter(getActivity(),
                R.layout.list_item_fts_and_truck_select, mFTServices);
        mListView.setAdapter(adapter);
    }

    private void showSubServices() {
        getDialog().setTitle(mSelectedService.toString());
        mFTServices = mSelectedService.getSubServices(getActivity());
        mListView.setAdapter(new FindTruckServiceAdapter(getActivity(),
                R.layout.list_item_fts_and_truck_select,
                mFTServices));
    }

    public void setListener(OnFTSSelectedListener listener) {
        mListener = listener;
    }

    private void setupListView(View view) {
        mListView = (ListView) view.findViewById(R.id.list);
        showTopLevelServices();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // At level 1 the item tapped earlier becomes the parent. At level 0 or level 2 and
                // deeper, the parent is left unchanged.
                if (mMenuLevel == 1) {
                    mParentService = mSelectedService;
                }
                mSelectedService = mFTServices[position];

                // shouldShowSubServices decides whether to drill down. A service that has
                // sub-services but should not show them is handled in selectServiceAndDismiss.
                if (mSelectedService.shouldShowSubServices()) {
                    mMenuLevel++;
                    showSubServices();
                } else {
                    selectServiceAndDismiss();
                }
            }
        });
    }

    private void selectServiceAndDismiss() {

        // Parent name stays null for a top-level pick.
        String parentName = null;
        if (mParentService != null) {
            parentName = mParentService.toString();
        }

        // If the service has subservices, select the first sub-service
        if (mSelectedService.hasSubServices()) {
            FindTruckService[] tempSubServices = mSelectedService.getSubServices(getActivity());
            // Reports element 0 of the sub-service array. mListener is used without a null check,
            // so setListener must have been called before showing.
            mListener.onSelected(tempSubServices[0], parentName);
        } else {
            mListener.onSelected(mSelectedService, parentName);
        }
        dismiss();
    }

    /**
     * Row adapter that shows each service's toString() in the text_view of the row layout.
     */
    public class FindTruckServiceAdapter extends ArrayAdapter<FindTruckService> {

        private LayoutInflater mInflater;
        private Context mContext;
        private FindTruckService[] mServices = null;

        public FindTruckServiceAdapter(Context context, int resourceId, FindTruckService[] services) {
            super(context, resourceId, services);
            mContext = context;
            // The cast requires the context to be an Activity; every caller here passes
            // getActivity().
            mInflater = ((Activity) mContext).getLayoutInflater();
            mServices = services;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Get the data item for this position
            FindTruckService service = mServices[position];

            // Reuses recycled rows and inflates a new row only when none is given. The row layout
            // is fixed here, whatever resourceId was passed.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_fts_and_truck_select,
                        parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.text_view);
            tv.setText(service.toString());

            return convertView;
        }
    }
}
