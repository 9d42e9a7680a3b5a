/*
 * Text input for whole numbers shown with grouping commas and a fixed suffix. setupTextListener
 * installs a suffix-adding text watcher with a parseInput override that strips commas, parses an
 * integer, checks it with mValidator and returns it regrouped, throwing IllegalArgumentException
 * for input it rejects. onSelectionChanged keeps the caret from resting after the suffix or a
 * comma by moving it to just right of the nearest digit on its left.
 */
package com.mivanix.common.views;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;

import com.mivanix.common.formatters.AddSuffixTextWatcher;
import com.mivanix.common.formatters.NumberFormatter;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;
import java.text.ParseException;

public class SuffixFormattedEditText extends TextInputEditText {
    public interface Validator {
        boolean validate(int value);
    }

    private final char mCommaChar = ',';
    private String mSuffix;

    // Uses nums with grouping
    private final DecimalFormat mCommaFormatter = new DecimalFormat("###,###");

    /**
     * parseInput reads this field on every edit, so assigning a new validator later takes effect
     * at once.
     */
    public Validator mValidator;

    public SuffixFormattedEditText(Context context) {
        super(context);
    }

    public SuffixFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuffixFormattedEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before the caret can land on non-digits, since isCharInSuffix reads the
     * suffix stored here.
     */
    public void setupTextListener(String suffix, boolean decimalsAllowed, Validator validator) {
        mSuffix = suffix;
        mValidator = validator;
        this.addTextChangedListener(new AddSuffixTextWatcher(this, suffix, decimalsAllowed) {

            @Override
            public String parseInput(final String inputText) throws IllegalArgumentException {
                String noCommaInput = inputText.replace(
                        String.valueOf(mCommaChar), "");
                int num;
                try {
                    // Example: "12,345" loses its comma, parses to 12345 and, if the validator
                    // accepts it, is formatted back with grouping; a validator rejection is raised
                    // as NumberFormatException so it shares the single rejection path below.
                    num = NumberFormatter.INSTANCE.parseInteger(noCommaInput);
                    if(! mValidator.validate(num)) {
                        throw new NumberFormatException("invalid value");
                    }
                    return SuffixFormattedEditText.this.mCommaFormatter.format(num);
                } catch (NumberFormatException | ParseException e ) {
                    throw new IllegalArgumentException("Reject this input");
                }
            }
        });
    }

    @Override
    protected void onSelectionChanged(final int start, final int end) {
        super.onSelectionChanged(start, end);

        String currentText = this.getText().toString();
        // Only adjust when there is a char left of the cursor
        if(start <= 0 || currentText.length() <= 0
            || (start - 1) >= currentText.length())
        {
            return;
        }

        char nextChar = currentText.charAt(start - 1);

        if(! Character.isDigit(nextChar)) {
            Selection.setSelection(this.getText(), getIndexRightOfNumber(currentText, start - 1));
        }
    }

    private boolean isCharInSuffix(char nextChar) {
        return ( mSuffix.indexOf(nextChar) > -1);
    }

    /**
     * Walks left from startIndex while the character before it is a suffix character or comma, and
     * returns the first index whose left neighbour is neither. With text "12 kg", suffix " kg" and
     * caret 5, calls for 4, 3 and 2 end at index 2, right after "12"; a walk reaching the start
     * returns 0.
     */
    private int getIndexRightOfNumber(final String currentText, final int startIndex) {
        int index = startIndex - 1;

        if(index < 0) {
            return 0; //cannot go lower
        }

        char nextChar = currentText.charAt(index);

        if(isCharInSuffix(nextChar) || isCharComma(nextChar)) {
            return getIndexRightOfNumber(currentText, index);
        } else {
            return startIndex;
        }
    }

    private boolean isCharComma(final char nextChar) {
        return ( nextChar == this.mCommaChar);
    }

}
