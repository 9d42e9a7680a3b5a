package com.mivanix.common.modules;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the validation error of a TextInputLayout as soon as its text is edited.
 */
public class ClearValidationErrorsTextWatcher implements TextWatcher {
    private final TextInputLayout mTextInputLayout;

    public ClearValidationErrorsTextWatcher(TextInputLayout textInputLayout) {
        mTextInputLayout = textInputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable editable) {
        mTextInputLayout.setError(null);
    }
}
