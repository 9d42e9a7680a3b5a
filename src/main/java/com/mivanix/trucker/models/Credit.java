/*
 * Holds an integer credit score and days-to-pay, set only by its Builder from JSON.
 */
package com.mivanix.trucker.models;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class Credit {

    private int mScore;
    private int mDaysToPay;

    public int getScore() {
        return mScore;
    }

    public int getDaysToPay() {
        return mDaysToPay;
    }

    public static class Builder extends ModelBuilder<Credit> {
        @Override
        public Credit build(JSONObject json) throws JSONException {
            Credit credit = new Credit();
            // getInt throws JSONException when either key is missing or not a number.
            credit.mScore = json.getInt("score");
            credit.mDaysToPay = json.getInt("daysToPay");

            return credit;
        }
    }
}
