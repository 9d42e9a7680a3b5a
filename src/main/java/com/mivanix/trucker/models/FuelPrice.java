/*
 * Represents a fuel price reported for a place at a UTC time, with an optional fuel-card price,
 * and converts it to and from JSON with an ISO date string. isValid treats a price as current only
 * when a price is set and its date falls within the last 24 hours, measured against the current
 * UTC time from TimeFormatter.
 */
package com.mivanix.trucker.models;

import com.mivanix.common.formatters.TimeFormatter;
import com.mivanix.common.models.ModelBuilder;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FuelPrice {

    /**
     * 24 hours in milliseconds, 86,400,000.
     */
    private static final long FUEL_PRICE_DATE_CUTOFF = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);

    protected String mPlaceId;
    protected BigDecimal mPrice;
    protected BigDecimal mFuelCardPrice;
    protected Date mUtcDate;

    public String getPlaceId() {
        return mPlaceId;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public Date getDate() {
        return mUtcDate;
    }

    public BigDecimal getFuelCardPrice() {
        return mFuelCardPrice;
    }

    public boolean isValid() {
        // For example, a price dated 23 hours ago passes and one dated 25 hours ago fails;
        // mUtcDate must be set, or getTime is called on null.
        return mPrice != null && mUtcDate.getTime() > (TimeFormatter.getCurrentDateInUTC().getTime() - FUEL_PRICE_DATE_CUTOFF);
    }

    public JSONObject toJSON() {

        try {
            JSONObject json = new JSONObject();
            json.put("placeId", mPlaceId);
            // mPrice must be set here; the card price is optional and written only when present.
            json.put("price", mPrice.doubleValue());
            json.put("date", TimeFormatter.getIsoStringFromUTCDate(mUtcDate));

            if (mFuelCardPrice != null) {
                json.put("fuelCardPrice", mFuelCardPrice.doubleValue());
            }

            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static class Builder extends ModelBuilder<FuelPrice> {

        @Override
        public FuelPrice build(JSONObject json) throws JSONException {
            FuelPrice fuelPrice = new FuelPrice();
            fuelPrice.mPlaceId = json.getString("placeId");
            // The BigDecimal is built from the double, so it holds the double's exact binary value
            // rather than the decimal text; 3.459 does not become exactly 3.459.
            fuelPrice.mPrice = new BigDecimal(json.getDouble("price"));
            fuelPrice.mUtcDate = TimeFormatter.parseIsoDateToUTC(json.getString("date"));

            if (json.has("fuelCardPrice")) {
                fuelPrice.mFuelCardPrice = new BigDecimal(json.getDouble("fuelCardPrice"));
            }

            return fuelPrice;
        }

    }

}
