/*
 * Converts a list-postings reply into a list of PostInput objects. The Builder holds location
 * providers and a settings repository and hands both to a single PostInput.Builder, which parses
 * every entry of the postings array in order. Callers can supply their own dependencies; the
 * no-argument constructor uses a new LocationProviders and the shared settings singleton.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.PostInput;
import com.mivanix.common.models.location.LocationProviders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMGetPostingsResponse {

    private List<PostInput> mPostings;

    public List<PostInput> getPostings() {
        return mPostings;
    }

    public static class Builder extends ModelBuilder<FMGetPostingsResponse> {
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
        public FMGetPostingsResponse build(JSONObject json) {
            try {
                FMGetPostingsResponse response = new FMGetPostingsResponse();
                // A missing postings array fails the whole parse, wrapped as a RuntimeException;
                // an empty array gives an empty list.
                JSONArray postings = json.getJSONArray("postings");
                PostInput.Builder postInputBuilder = new PostInput.Builder(locationProviders,
                                                                           settings);
                response.mPostings = new ArrayList<>();

                // Entries are added in array order, and one bad entry aborts the build with no
                // partial list returned.
                for(int i = 0; i < postings.length(); i++) {
                    JSONObject postJson = postings.getJSONObject(i);
                    PostInput postInput = postInputBuilder.build(postJson);
                    response.mPostings.add(postInput);
                }

                return response;
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
