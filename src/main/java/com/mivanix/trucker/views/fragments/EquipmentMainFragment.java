/*
 * Edits one Truck object handed in by the host: shows its equipment type and lets the user type a
 * length and a weight. OK is enabled only once the truck has a non-empty equipment type. The
 * edit-type and OK buttons first copy the typed length and weight back into the truck, then call
 * the listener; cancel calls the listener without saving. setTruck must be called before the
 * fragment resumes, because configureViews reads mTruck on every onResume. The truck is changed in
 * place, so the host sees the edits without copying.
 */
package com.mivanix.trucker.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mivanix.common.models.Truck;
import com.mivanix.trucker.R;

public class EquipmentMainFragment extends Fragment {

    protected TextView mTitleView;
    protected TextView mEquipmentTypeValue;
    protected EditText mLength;
    protected EditText mWeight;
    protected TextView mCancelButton;
    protected TextView mOkButton;
    protected ImageView mEditEquipmentArrow;
    protected ImageView mEditEquipmentPencil;
    protected View mSelectEditTruckType;
    private Truck mTruck;
    private EquipmentMainListener mListener = null;

    /**
     * Saving first means typed values are kept in mTruck while the user is on the type lists, and
     * configureViews restores them when this fragment resumes again.
     */
    private View.OnClickListener mEditEquipmentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveLengthAndWeight();
            mListener.editEquipmentTypeButtonClicked();
        }
    };

    /**
     * The same Truck instance passed to setTruck is handed back, now carrying the parsed length
     * and weight.
     */
    private View.OnClickListener mOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveLengthAndWeight();
            mListener.onOkSelected(mTruck);
        }
    };

    /**
     * Cancel does not call saveLengthAndWeight, so typed but unsaved values are not written to the
     * truck here.
     */
    private View.OnClickListener mCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onCancelSelected();
        }
    };

    public EquipmentMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_equiptment_type_main_fragment, container, false);
        setViews(layout);
        setListeners();
        return layout;
    }

    private void setListeners() {
        mOkButton.setOnClickListener(mOkOnClickListener);
        mCancelButton.setOnClickListener(mCancelOnClickListener);
        mSelectEditTruckType.setOnClickListener(mEditEquipmentOnClickListener);
    }

    private void setViews(ViewGroup layout) {
        mTitleView = (TextView) layout.findViewById(R.id.truck_selector_title_line);
        mEquipmentTypeValue = (TextView) layout.findViewById(R.id.truck_type_value);
        mLength = (EditText) layout.findViewById(R.id.truck_selector_length);
        mWeight = (EditText) layout.findViewById(R.id.truck_selector_weight);
        mCancelButton = (TextView) layout.findViewById(R.id.truck_selector_cancel_button);
        mOkButton = (TextView) layout.findViewById(R.id.truck_selector_ok_button);
        mEditEquipmentArrow = (ImageView) layout.findViewById(R.id.truck_select_arrow);
        mEditEquipmentPencil = (ImageView) layout.findViewById(R.id.truck_select_pencil);
        mSelectEditTruckType = layout.findViewById(R.id.select_truck_type_button);
    }

    @Override
    public void onResume() {
        super.onResume();
        configureViews();
    }

    /**
     * Runs on each resume, so a type picked in the type list shows up as soon as this fragment is
     * displayed again.
     */
    private void configureViews(){
        if(!TextUtils.isEmpty(mTruck.getEquipmentType())){
            mOkButton.setEnabled(true);
            mOkButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.DarkHighlighted));
            mEquipmentTypeValue.setText(mTruck.getEquipmentType());
            mEquipmentTypeValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.DarkHighlighted));
            mEditEquipmentArrow.setVisibility(View.GONE);
            mEditEquipmentPencil.setVisibility(View.VISIBLE);
        }
        else{
            mOkButton.setEnabled(false);
            mOkButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.DarkGray));
            mEquipmentTypeValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.LightPrimary));
            mEditEquipmentArrow.setVisibility(View.VISIBLE);
            mEditEquipmentPencil.setVisibility(View.GONE);
        }

        // A null or zero length leaves the field as it is, so a length of 0 shows as an empty
        // field rather than "0".
        if(mTruck.getLength() != null && mTruck.getLength().intValue() != 0){
            mLength.setText(String.valueOf(mTruck.getLength()));
        }
        // A whole weight is shown without decimals, e.g. 12500.0 shows as 12500, and a fractional
        // weight keeps its fraction. NaN is not shown.
        if (mTruck.getWeight() != null && !mTruck.getWeight().isNaN()) {
            double weight = mTruck.getWeight();
            String weightText = weight == Math.rint(weight) ? String.valueOf((int) weight) : String.valueOf(weight);
            mWeight.setText(weightText);
        }

    }

    /**
     * Stores the reference, not a copy; later calls to setTruckType and saveLengthAndWeight change
     * the caller's object.
     */
    public void setTruck(Truck mTruck) {
        this.mTruck = mTruck;
    }

    /**
     * Writes into the truck from setTruck, so setTruck has to be called first.
     */
    public void setTruckType(String equipmentSubType){
        mTruck.setEquipmentType(equipmentSubType);
    }

    public void setListener(EquipmentMainListener mListener) {
        this.mListener = mListener;
    }

    /**
     * An empty field or a value of zero clears the stored value to null: "0" gives null, "12500"
     * gives 12500.0 and "" gives null. Non-numeric text reaches Double.parseDouble or
     * Integer.parseInt, and text such as "12.5" in the length field makes Integer.parseInt throw
     * NumberFormatException, which is not caught in this method.
     */
    private void saveLengthAndWeight() {
        String weightText = mWeight.getText().toString();
        if (!TextUtils.isEmpty(weightText)) {
            double weight = Double.parseDouble(weightText);
            if(weight != 0) {
                mTruck.setWeight(weight);
            }
            else {
                mTruck.setWeight(null);
            }
        }
        else {
            mTruck.setWeight(null);
        }
        String lengthText = mLength.getText().toString();
        if (!TextUtils.isEmpty(lengthText)) {
            int length = Integer.parseInt(lengthText);
            if (length != 0){
                mTruck.setLength(length);
            }
            else{
                mTruck.setLength(null);
            }
        }
        else{
            mTruck.setLength(null);
        }
    }

    public interface EquipmentMainListener {
        void onCancelSelected();
        void onOkSelected(Truck truck);
        void editEquipmentTypeButtonClicked();
    }
}
