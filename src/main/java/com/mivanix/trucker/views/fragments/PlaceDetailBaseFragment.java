/*
 * A base for fragments that show one labeled value of type T, where null means unknown. A factory
 * calls initialize to set the layout and default value, and puts the label under ARG_PARAM1 plus
 * subclass data in the arguments. onCreate reads the label and asks the subclass's
 * getValue(Bundle) for the initial value. onCreateView inflates mLayout and binds the views, then
 * configureFragment wires the unknown marker and populate runs. Tapping the marker applies the
 * default value and asks the host, a ClearFocusListener, to clear focus.
 */
package com.mivanix.trucker.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivanix.trucker.R;

public abstract class PlaceDetailBaseFragment<T> extends Fragment {
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";
    private static final String STATE_LAYOUT = "layout";
    private static final String STATE_DEFAULT_VALUE = "default_value";
    private String mLabel;
    /**
     * mLayout and mDefaultValue are set through initialize and kept in the saved instance state,
     * not in the arguments bundle.
     */
    private int mLayout;
    protected T mDefaultValue;
    private T mValue;

    @BindView(R.id.label)
    public TextView mLabelControl;

    @BindView(R.id.unknown)
    public TextView mUnknown;

    private ClearFocusListener mClearFocusListener;

    public PlaceDetailBaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fields survive a configuration change; saved state covers full
        // recreation.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            // Restores only what is still unset, so values from initialize on a live instance win
            // over saved state.
            if (mLayout == 0) {
                mLayout = savedInstanceState.getInt(STATE_LAYOUT, 0);
            }
            if (mDefaultValue == null && savedInstanceState.containsKey(STATE_DEFAULT_VALUE)) {
                mDefaultValue = (T) savedInstanceState.getSerializable(STATE_DEFAULT_VALUE);
            }
        }

        if (getArguments() != null) {
            mLabel = getArguments().getString(ARG_PARAM1);
            // The subclass decodes its own argument into the initial value; null leaves the value
            // unknown.
            mValue = getValue(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mLayout must already be set through initialize or restored from saved state; a layout id of 0 cannot be inflated.
        View view = inflater.inflate(mLayout, container, false);

        ButterKnife.bind(this, view);

        configureFragment();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_LAYOUT, mLayout);
        // A default that is not Serializable, or is null, is not saved and stays null after
        // recreation.
        if (mDefaultValue instanceof Serializable) {
            outState.putSerializable(STATE_DEFAULT_VALUE, (Serializable) mDefaultValue);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mClearFocusListener = (ClearFocusListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Subclass hook that decodes the initial value from the arguments bundle.
     */
    protected abstract T getValue(Bundle arguments);

    /**
     * Must run before the view is created, because onCreateView inflates mLayout.
     */
    public void initialize(T value, int layout) {
        mDefaultValue = value;
        mLayout = layout;
    }

    public void setValue(T value) {
        setValue(value, true);
    }

    /**
     * Passing false lets a control that already shows the new value, such as a switch the user
     * toggled, update the field without being redrawn.
     */
    public void setValue(T value, boolean repopulate) {
        mValue = value;

        if(repopulate) {
            populate();
        }
    }

    public T getValue() {
        return mValue;
    }

    protected void populate()
    {
        // The unknown marker is visible exactly when the value is null.
        mUnknown.setVisibility((mValue == null) ? View.VISIBLE : View.GONE);
    }

    protected void configureFragment() {
        mLabelControl.setText(mLabel);
        mUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces an unknown value with the default and repopulates, which hides the
                // marker unless the default is itself null.
                setValue(mDefaultValue);
                mClearFocusListener.clearFocus();
            }
        });

        populate();

    }

    public interface ClearFocusListener
    {
        void clearFocus();
    }
}
