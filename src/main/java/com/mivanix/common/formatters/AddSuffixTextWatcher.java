/*
 * Keeps an EditText's text ending in a fixed suffix while the user types, with the subclass's
 * parseInput formatting the part before it. beforeTextChanged saves the old text and a cursor
 * guess. afterTextChanged strips the suffix, formats the rest, adds the suffix back, and places
 * the cursor. It also puts the old text back when parseInput throws IllegalArgumentException. The
 * watcher removes itself around its own setText so that the rewrite does not call it again, then
 * adds itself back.
 */
package com.mivanix.common.formatters;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class AddSuffixTextWatcher implements TextWatcher {
    private final EditText mEditText;
    private final String mSuffix;
    private final boolean mAllowEmpty;
    private int mCursorPosition = 0;
    private String mPreviousValue;

    public AddSuffixTextWatcher(EditText editText, String suffix, boolean allowEmpty) {
        mEditText = editText;
        mSuffix = suffix;
        mAllowEmpty = allowEmpty;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        mPreviousValue = charSequence.toString();
        // The guess is one past the edit start, which is where the cursor lands after typing one
        // character; afterTextChanged adjusts it later.
        mCursorPosition = start + 1;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable editable) {
        mEditText.removeTextChangedListener(this);
        final String suffix = mSuffix;

        String value = editable.toString();
        // Text that got shorter but still holds the suffix counts as a backspace, so the cursor
        // moves back one more place.
        boolean didBackSpace = value.length() < mPreviousValue.length() && value.contains(mSuffix);

        if (didBackSpace) {
            mCursorPosition--;
        }

        try {
            if (value.contains(mSuffix)) {
                value = removeSuffix(value);
            }

            if (!value.isEmpty()) {
                String parsed = parseInput(value);
                String formatted = String.format("%s%s", parsed, mSuffix);
                // Shift the cursor by the number of characters the parser added or removed
                int lengthDiff = (parsed.length() - value.length());

                mCursorPosition += lengthDiff;
                value = formatted;
            } else if (!mAllowEmpty) {
                // When empty input is not allowed, the field shows the suffix alone.
                value = suffix;
            }
        } catch (IllegalArgumentException e) {
            value = mPreviousValue;
            mCursorPosition--;
        }

        boolean shouldDefaultToZero = mCursorPosition < 0;
        boolean isCurrencyFieldEmpty = value.equals(mSuffix);
        boolean isValueLengthZero = value.isEmpty();


        // A negative cursor, or text that is empty or only the suffix, puts the cursor at the
        // start, so setSelection gets an index it can use.
        if (shouldDefaultToZero || isCurrencyFieldEmpty || isValueLengthZero) {
            mCursorPosition = 0;
        }

        mEditText.setText(value);

        Editable spanned = mEditText.getText();
        Selection.setSelection(spanned, mCursorPosition);

        mPreviousValue = value;

        mEditText.addTextChangedListener(this);
    }

    private String removeSuffix(String value) {
        return value.substring(0, value.length() - mSuffix.length());
    }

    /**
     * Subclasses return the formatted text without the suffix, and throw IllegalArgumentException
     * to reject the edit.
     */
    public abstract String parseInput(String value) throws IllegalArgumentException;
}
