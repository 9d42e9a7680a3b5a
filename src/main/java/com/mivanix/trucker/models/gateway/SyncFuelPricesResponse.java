/*
 * Parses a fuel-price sync reply into the last place id and a list of prices. The nested Builder
 * reads both keys and builds each price entry, in order, with one reused FuelPrice.Builder.
 */
package com.mivanix.trucker.models.gateway;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.trucker.models.FuelPrice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFuelPricesResponse {
    protected String mLastPlaceId;
    protected List<FuelPrice> mPrices;

    public String getLastPlaceId() {
        return mLastPlaceId;
    }

    public List<FuelPrice> getFuelPrices() {
        return mPrices;
    }

    public static class Builder extends ModelBuilder<SyncFuelPricesResponse> {
        public Builder() { }

        @Override
        public SyncFuelPricesResponse build(JSONObject source) {
            try {
                SyncFuelPricesResponse response = new SyncFuelPricesResponse();

                // Both "lastPlaceId" and "prices" are required, and a missing key fails the whole
                // build with a RuntimeException. No partial response is returned.
                response.mLastPlaceId = source.getString("lastPlaceId");

                response.mPrices = new ArrayList<>();
                FuelPrice.Builder fuelPriceBuilder = new FuelPrice.Builder();

                JSONArray prices = source.getJSONArray("prices");
                for (int i = 0; i < prices.length(); i++) {
                    FuelPrice fuelPrice = fuelPriceBuilder.build(prices.getJSONObject(i));
                    response.mPrices.add(fuelPrice);
                }

                return response;
            }
            catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
