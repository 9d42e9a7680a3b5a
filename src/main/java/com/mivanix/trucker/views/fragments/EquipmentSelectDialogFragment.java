/*
 * A dialog that walks the user through choosing a truck, with three child fragments swapped in its
 * fragment container. The class list leads to the type list for that class, and that leads back to
 * the main editor, which edits length and weight. All three children are created in the
 * constructor with this dialog as their listener, and the dialog passes the shared Truck to the
 * main fragment before each time it is shown. OK hands the truck to the hosting activity, which
 * onAttach requires to implement EquipmentSelectionListener, and then closes the dialog.
 */
package com.mivanix.trucker.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.mivanix.common.data.EquipmentTypes;
import com.mivanix.common.models.Truck;
import com.mivanix.trucker.R;

import java.util.List;

public class EquipmentSelectDialogFragment extends DialogFragment
        implements EquipmentClassFragment.EquipmentTypeListener, EquipmentTypeFragment.EquipmentTypeListener,
        EquipmentMainFragment.EquipmentMainListener{

    private EquipmentClassFragment mEquipmentClassFragment;
    private EquipmentTypeFragment mEquipmentTypeFragment;
    private EquipmentMainFragment mEquipmentMainFragment;
    private Truck mTruck = null;
    private EquipmentSelectionListener mListener = null;

    public interface EquipmentSelectionListener {
        void userSelectedTruck(Truck truck);
    }

    /**
     * The children are created once per dialog instance, so repeated replace transactions reuse
     * the same fragment objects and whatever state they hold.
     */
    public EquipmentSelectDialogFragment() {
        mEquipmentClassFragment = new EquipmentClassFragment();
        mEquipmentClassFragment.setListener(this);
        mEquipmentTypeFragment = new EquipmentTypeFragment();
        mEquipmentTypeFragment.setListener(this);
        mEquipmentMainFragment = new EquipmentMainFragment();
        mEquipmentMainFragment.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_equipment_selection, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // Makes sure mTruck is never null from here on, because isEmpty is called on it next and
        // the main fragment reads it.
        if (mTruck == null) {
            setTruck(null);
        }
        // A truck with no data starts at the class list; otherwise the user goes straight to the
        // editor for that truck.
        if (mTruck.isEmpty()) {
            showEquipmentClassFragment();
        } else {
            showEquipmentMainFragment();
        }
        return rootView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with an AssertionError if the host activity cannot receive the chosen truck.
        if (activity instanceof EquipmentSelectionListener) {
            mListener = (EquipmentSelectionListener) activity;
        } else throw new AssertionError(activity.toString() + " must implement EquipmentSelectionListener");
    }

    /**
     * A null argument is replaced by a new Truck; a non-null truck is kept by reference and edited
     * in place by the main fragment.
     */
    public void setTruck(Truck truck){
        if(truck == null) {
            mTruck = new Truck();
        }
        else {
            mTruck = truck;
        }
    }

    private void showEquipmentClassFragment(){
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mEquipmentClassFragment)
                .commit();
    }

    private void showEquipmentTypeFragment(){
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mEquipmentTypeFragment)
                .commit();
    }

    @Override
    public void showEquipmentMainFragment(){
        // Re-passes the truck on every show, so the main fragment always edits the dialog's
        // current mTruck.
        mEquipmentMainFragment.setTruck(mTruck);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mEquipmentMainFragment)
                .commit();
    }

    @Override
    public void userSelectedType(String type) {
        // The truck is set before setTruckType because setTruckType writes into the main
        // fragment's truck.
        mEquipmentMainFragment.setTruck(mTruck);
        mEquipmentMainFragment.setTruckType(type);
        showEquipmentMainFragment();
    }

    /**
     * Back from the type list returns to the class list.
     */
    @Override
    public void showEquipmentType() {
        showEquipmentClassFragment();
    }

    @Override
    public void onCancelSelected() {
        dismiss();
    }

    /**
     * Changing the type restarts at the class list, not at the types of the current class.
     */
    @Override
    public void editEquipmentTypeButtonClicked(){
        showEquipmentClassFragment();
    }

    @Override
    public void onOkSelected(Truck truck) {
        mListener.userSelectedTruck(truck);
        dismiss();
    }

    /**
     * The title and items are set before the transaction because EquipmentTypeFragment builds its
     * adapter in onCreateView and sets its title in onResume, and both run after the commit.
     */
    @Override
    public void userSelectedClass(String equipmentClass) {
        List<String> equipmentTypeList = getEquipmentClassTypeList(equipmentClass);
        mEquipmentTypeFragment.setTitle(equipmentClass);
        mEquipmentTypeFragment.setListItems(equipmentTypeList);
        showEquipmentTypeFragment();
    }

    /**
     * Maps the display name from the class list to a category code, for example "Flatbed" to "F".
     * Any other string leaves the list null, so the names in the truck_base_types array must match
     * these cases exactly.
     */
    private List<String> getEquipmentClassTypeList(String equipmentClass) {
        List<String> equipmentTypeList = null;
        switch (equipmentClass) {
            case "Van":
                equipmentTypeList = EquipmentTypes.getEquipmentTypesByCategory("V");
                break;
            case "Flatbed":
                equipmentTypeList = EquipmentTypes.getEquipmentTypesByCategory("F");
                break;
            case "Reefer":
                equipmentTypeList = EquipmentTypes.getEquipmentTypesByCategory("R");
        }
        return equipmentTypeList;
    }

}
