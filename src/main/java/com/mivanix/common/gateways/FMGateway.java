/*
 * Exposes the freight-matching endpoints for searches, postings, match details and category URLs
 * as pairs of blocking and handler-based calls on the shared authenticated client. Each method
 * builds a route, often filling in a search or posting id, passes it through buildTruckerUrl, and
 * gives the client a response Builder that decodes the reply into the typed response. Create,
 * update and research send the request's JSON as the body, while gets, deletes, cancel and refresh
 * send none. Routes mix API versions: searches are created on v3 but read, updated and deleted on
 * v1, and postings are deleted on v2 while other posting calls use v1.
 */
package com.mivanix.common.gateways;

import com.mivanix.common.http.AuthenticatedJSONHttpClient;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.common.models.requests.FMCancelPostingRequest;
import com.mivanix.common.models.requests.FMCreatePostRequest;
import com.mivanix.common.models.requests.FMCreateSearchRequest;
import com.mivanix.common.models.requests.FMDeletePostingRequest;
import com.mivanix.common.models.requests.FMDeleteSearchRequest;
import com.mivanix.common.models.requests.FMGetMatchDetailRequest;
import com.mivanix.common.models.requests.FMRefreshPostingRequest;
import com.mivanix.common.models.requests.FMResearchRequest;
import com.mivanix.common.models.requests.FMUpdatePostRequest;
import com.mivanix.common.models.requests.FMUpdateSearchRequest;
import com.mivanix.common.models.requests.LookupUrlsByCategoryRequest;
import com.mivanix.common.models.responses.FMCreatePostResponse;
import com.mivanix.common.models.responses.FMCreateSearchResponse;
import com.mivanix.common.models.responses.FMDeletePostingResponse;
import com.mivanix.common.models.responses.FMDeleteSearchResponse;
import com.mivanix.common.models.responses.FMGetMatchDetailResponse;
import com.mivanix.common.models.responses.FMGetPostingsResponse;
import com.mivanix.common.models.responses.FMGetSearchesResponse;
import com.mivanix.common.models.responses.FMRefreshPostingResponse;
import com.mivanix.common.models.responses.FMUpdatePostResponse;
import com.mivanix.common.models.responses.FMUpdateSearchResponse;
import com.mivanix.common.models.responses.LookupUrlsByCategoryResponse;

public class FMGateway extends BaseGateway {

    /**
     * The single placeholder takes the search id.
     */
    private static final String RESEARCH_ROUTE = "/v1/freightMatching/research/%s";
    private static final String SEARCH_CREATE_ROUTE = "/v3/freightMatching/search";
    private static final String SEARCH_GET_ROUTE = "/v1/freightMatching/search";
    /**
     * Update and delete share the same path and differ only in HTTP method, PUT versus DELETE.
     */
    private static final String SEARCH_UPDATE_ROUTE = "/v1/freightMatching/search/%s";
    private static final String SEARCH_DELETE_ROUTE = "/v1/freightMatching/search/%s";
    /**
     * Used bare for creating (POST) and listing (GET) postings, and with an id appended for
     * update, cancel and refresh.
     */
    private static final String POST_ROUTE = "/v1/freightMatching/post";
    /**
     * Used only for deleting a posting.
     */
    private static final String POST_DELETE_ROUTE = "/v2/freightMatching/post";
    /**
     * Two placeholders filled in order, search id then match id; search "s1" and match "m2" give
     * "/v1/freightMatching/search/s1/match/m2/detail".
     */
    private static final String MATCH_DETAIL_ROUTE = "/v1/freightMatching/search/%s/match/%s/detail";
    private static final String EXTERNALS_URLS_ROUTE = "/v1/freightMatching/search/urls/category";

    public FMGateway() {
    }

    /**
     * Only the client is supplied here; no DatSettings is passed to the base class.
     */
    public FMGateway(AuthenticatedJSONHttpClient httpClient) {
        setClient(httpClient);
    }

    public FMGateway(DatSettings datSettings, AuthenticatedJSONHttpClient httpClient) {
        super(datSettings, httpClient);
    }

    /**
     * The same route builder is used by createSearchAsync, so both forms hit the v3 create
     * endpoint.
     */
    public FMCreateSearchResponse createSearch(FMCreateSearchRequest request) throws Exception {
        return getClient().post(buildTruckerUrl(SEARCH_CREATE_ROUTE), request.toJSON(),
                new FMCreateSearchResponse.Builder());
    }

    public void createSearchAsync(FMCreateSearchRequest request, AsyncResultHandler<FMCreateSearchResponse>
            handler) {
        getClient().postAsync(buildTruckerUrl(SEARCH_CREATE_ROUTE), request.toJSON(),
                new FMCreateSearchResponse.Builder(), handler);
    }

    /**
     * Research is a PUT to the search's research route and decodes into the same response type as
     * createSearch.
     */
    public FMCreateSearchResponse research(FMResearchRequest request) throws Exception {
        String route = String.format(RESEARCH_ROUTE, request.getSearchId());

        return getClient().put(buildTruckerUrl(route), request.toJSON(), new FMCreateSearchResponse.Builder());
    }

    public void researchAsync(FMResearchRequest request, AsyncResultHandler<FMCreateSearchResponse> handler) {
        String route = String.format(RESEARCH_ROUTE, request.getSearchId());

        getClient().putAsync(buildTruckerUrl(route), request.toJSON(), new
                FMCreateSearchResponse.Builder(), handler);
    }

    /**
     * A GET on the v1 search route with no id returns the stored searches.
     */
    public FMGetSearchesResponse getSearches() throws Exception {
        return getClient().get(buildTruckerUrl(SEARCH_GET_ROUTE), new FMGetSearchesResponse.Builder());
    }

    public void getSearchesAsync(AsyncResultHandler<FMGetSearchesResponse> handler) {
        getClient().getAsync(buildTruckerUrl(SEARCH_GET_ROUTE), new FMGetSearchesResponse.Builder(), handler);
    }

    public FMUpdateSearchResponse updateSearch(FMUpdateSearchRequest request) throws Exception {
        String route = String.format(SEARCH_UPDATE_ROUTE, request.getSearchId());

        return getClient().put(buildTruckerUrl(route), request.toJSON(), new FMUpdateSearchResponse.Builder());
    }

    /**
     * Shares its name with the blocking updateSearch and is told apart only by the handler
     * parameter, unlike the other async methods here that end in Async.
     */
    public void updateSearch(FMUpdateSearchRequest request, AsyncResultHandler<FMUpdateSearchResponse> handler) {
        String route = String.format(SEARCH_UPDATE_ROUTE, request.getSearchId());

        getClient().putAsync(buildTruckerUrl(route), request.toJSON(), new FMUpdateSearchResponse.Builder(), handler);
    }

    /**
     * The path is the same as for updateSearch, but the call is a DELETE with no body.
     */
    public FMDeleteSearchResponse deleteSearch(FMDeleteSearchRequest request) throws Exception {
        String route = String.format(SEARCH_DELETE_ROUTE, request.getSearchId());

        return getClient().delete(buildTruckerUrl(route), new FMDeleteSearchResponse.Builder());
    }

    public void deleteSearchAsync(FMDeleteSearchRequest request, AsyncResultHandler<FMDeleteSearchResponse> handler) {
        String route = String.format(SEARCH_DELETE_ROUTE, request.getSearchId());

        getClient().deleteAsync(buildTruckerUrl(route), new FMDeleteSearchResponse.Builder(), handler);
    }

    public FMCreatePostResponse createPost(FMCreatePostRequest request) throws Exception {
        return getClient().post(buildTruckerUrl(POST_ROUTE), request.toJSON(),
                new FMCreatePostResponse.Builder());
    }

    public void createPostAsync(FMCreatePostRequest request, AsyncResultHandler<FMCreatePostResponse> handler) {
        getClient().postAsync(buildTruckerUrl(POST_ROUTE), request.toJSON(), new FMCreatePostResponse.Builder(),
                handler);
    }


    /**
     * A GET on the same route that createPost POSTs to lists the postings.
     */
    public FMGetPostingsResponse getPostings() throws Exception {
        return getClient().get(buildTruckerUrl(POST_ROUTE), new FMGetPostingsResponse.Builder());
    }

    public void getPostingsAsync(AsyncResultHandler<FMGetPostingsResponse> handler) {
        getClient().getAsync(buildTruckerUrl(POST_ROUTE), new FMGetPostingsResponse.Builder(), handler);
    }

    /**
     * Updates go to the v1 posting route with the posting id appended.
     */
    public FMUpdatePostResponse updatePost(FMUpdatePostRequest request) throws Exception {
        String route = getPostingRoute(request.getPostingId());

        return getClient().put(buildTruckerUrl(route), request.toJSON(), new FMUpdatePostResponse.Builder());
    }

    public void updatePostAsync(FMUpdatePostRequest request, AsyncResultHandler<FMUpdatePostResponse> handler) {
        String route = getPostingRoute(request.getPostingId());

        getClient().putAsync(buildTruckerUrl(route), request.toJSON(), new FMUpdatePostResponse.Builder(), handler);
    }

    /**
     * Deletion goes to the v2 posting route, not the v1 route that update, cancel and refresh use.
     */
    public FMDeletePostingResponse deletePosting(FMDeletePostingRequest request) throws Exception {
        String route = getPostingV2Route(request.getPostingId());

        return getClient().delete(buildTruckerUrl(route), new FMDeletePostingResponse.Builder());
    }

    public void deletePostingAsync(FMDeletePostingRequest request, AsyncResultHandler<FMDeletePostingResponse> handler) {
        String route = getPostingV2Route(request.getPostingId());

        getClient().deleteAsync(buildTruckerUrl(route), new FMDeletePostingResponse.Builder(), handler);
    }

    /**
     * A body-less PUT to ".../post/{id}/cancel"; the reply is decoded into EmptyResponse.
     */
    public EmptyResponse cancelPosting(FMCancelPostingRequest request) throws Exception {
        String route = getPostingRoute(request.getPostingId(), "cancel");

        return getClient().put(buildTruckerUrl(route), new EmptyResponse.Builder());
    }

    public void cancelPostingAsync(FMCancelPostingRequest request, AsyncResultHandler<EmptyResponse> handler) {
        String route = getPostingRoute(request.getPostingId(), "cancel");

        getClient().putAsync(buildTruckerUrl(route), new EmptyResponse.Builder(), handler);
    }

    /**
     * A body-less PUT to ".../post/{id}/refresh", decoded into FMRefreshPostingResponse.
     */
    public FMRefreshPostingResponse refreshPosting(FMRefreshPostingRequest request) throws Exception {
        String route = getPostingRoute(request.getPostingId(), "refresh");

        return getClient().put(buildTruckerUrl(route), new FMRefreshPostingResponse.Builder());
    }

    public void refreshPostingAsync(FMRefreshPostingRequest request, AsyncResultHandler<FMRefreshPostingResponse>
            handler) {
        String route = getPostingRoute(request.getPostingId(), "refresh");

        getClient().putAsync(buildTruckerUrl(route), new FMRefreshPostingResponse.Builder(), handler);
    }

    public LookupUrlsByCategoryResponse lookupUrlsByCategoryUrl(LookupUrlsByCategoryRequest
                                                                              request) throws Exception {
        // The request supplies the rest of the path and its query, which is appended after a slash
        // with no further encoding here.
        String route = EXTERNALS_URLS_ROUTE + "/" + request.getUrlPathAndParams();

        return getClient().get(buildTruckerUrl(route), new LookupUrlsByCategoryResponse.Builder());
    }

    public void lookupUrlsByCategoryAsync(LookupUrlsByCategoryRequest request,
                                          AsyncResultHandler<LookupUrlsByCategoryResponse> handler) {
        String route = EXTERNALS_URLS_ROUTE + "/" + request.getUrlPathAndParams();

        getClient().getAsync(buildTruckerUrl(route), new LookupUrlsByCategoryResponse.Builder(), handler);
    }

    /**
     * Both ids from the request fill MATCH_DETAIL_ROUTE before the GET.
     */
    public FMGetMatchDetailResponse getMatchDetail(FMGetMatchDetailRequest request) throws Exception {
        String route = String.format(MATCH_DETAIL_ROUTE, request.getSearchId(), request.getMatchId());

        return getClient().get(buildTruckerUrl(route), new FMGetMatchDetailResponse.Builder());
    }

    public void getMatchDetailAsync(FMGetMatchDetailRequest request,
                                    AsyncResultHandler<FMGetMatchDetailResponse> handler) {
        String route = String.format(MATCH_DETAIL_ROUTE, request.getSearchId(), request.getMatchId());

        getClient().getAsync(buildTruckerUrl(route), new FMGetMatchDetailResponse.Builder(), handler);
    }

    /**
     * Posting id "abc" gives "/v1/freightMatching/post/abc".
     */
    private String getPostingRoute(String postingId) {
        return POST_ROUTE + "/" + postingId;
    }

    /**
     * Posting id "abc" gives "/v2/freightMatching/post/abc".
     */
    private String getPostingV2Route(String postingId) {
        return POST_DELETE_ROUTE + "/" + postingId;
    }

    /**
     * Posting id "abc" with action "cancel" gives "/v1/freightMatching/post/abc/cancel".
     */
    private String getPostingRoute(String postingId, String action) {
        return getPostingRoute(postingId) + "/" + action;
    }
}
