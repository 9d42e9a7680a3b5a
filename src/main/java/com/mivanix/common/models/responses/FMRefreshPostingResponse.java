/*
 * Reads the result of refreshing a posting: either a denial flag or the refreshed posting parsed
 * as a PostInput. As with the postings list reply, the Builder carries location providers and a
 * settings repository, defaulting to a new LocationProviders and the settings singleton, and
 * passes them to PostInput.Builder.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.PostInput;
import com.mivanix.common.models.location.LocationProviders;

import org.json.JSONException;
import org.json.JSONObject;

public class FMRefreshPostingResponse {

    private static final String REQUEST_DENIED = "requestDenied";
    private static final String POSTING = "posting";

    public PostInput mPostInput;

    /**
     * Stays false unless the reply sets requestDenied to true.
     */
    public boolean mIsRequestDenied = false;

    public boolean isRequestDenied() {
        return mIsRequestDenied;
    }

    public PostInput getPosting() {
        return mPostInput;
    }

    public static class Builder extends ModelBuilder<FMRefreshPostingResponse> {
        private LocationProviders locationProviders;
        private SettingsRepository settings;

        public Builder(LocationProviders locationProviders, SettingsRepository settings) {
            this.locationProviders = locationProviders;
            this.settings = settings;
        }

        public Builder() {
            this(new LocationProviders(), SettingsRepository.getSingleton());
        }

        @Override
        public FMRefreshPostingResponse build(JSONObject json) {
            try {
                FMRefreshPostingResponse response = new FMRefreshPostingResponse();
                // An absent requestDenied key counts as not denied.
                boolean isRequestDenied = json.optBoolean(REQUEST_DENIED, false);

                // On denial the posting is not read and getPosting returns null; otherwise the
                // posting object is required, and its absence becomes a RuntimeException.
                if(isRequestDenied){
                    response.mIsRequestDenied = isRequestDenied;
                }
                else {
                    JSONObject postJson = json.getJSONObject(POSTING);
                    response.mPostInput = new PostInput.Builder(locationProviders,
                                                                settings).build(postJson);
                }

                return response;
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
