/*
 * Stand-in for the outside servers the app talks to, which these machines cannot reach. All of
 * them answer on one port of this machine (default 47811, 0 = a free port):
 *  - the app's backend: the trucker API under /api, the microservices under /ms, the seat (usurp)
 *    service under /usurp and the find-truck-service API under /rest;
 *  - the sign-in server behind the Auth0 SDK: /authorize, /oauth/token, /userinfo and
 *    /.well-known/jwks.json, with tokens signed by an RSA key made at start;
 *  - the Optimizely datafile host: /datafiles/<sdkKey>.json.
 * It works from the JSON files in stubs/server/data (or the folder named by -Dstubs.data) and keeps
 * each user's state in memory. A browser is not rebuilt: /authorize answers with the redirect that
 * the hosted login page would send back to the app.
 * Run alone from the project folder: javac -d target/stubs stubs/server/java/stubs/server/*.java
 * && java -cp target/stubs stubs.server.StubServers [port]. FeedServer adds the older app's feed routes.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServers {
    public static final int DEFAULT_PORT = 47811;

    private static final String KEY_ID = "stub-signing-key";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final long ID_TOKEN_LIFETIME_S = 10 * 60 * 60L;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;
    private final KeyPair keys;
    private final long startedAt = System.currentTimeMillis();
    private final long startDay = startedAt - startedAt % DAY_MS;

    private final Json fuel, cities, loads, users, fts, datafile;
    /** Place changes ordered by sync id: {"syncId", "place"} or {"syncId", "id"} for a deletion. */
    private final List<Json> placeChanges = new ArrayList<>();

    private final Map<String, UserState> userStates = new LinkedHashMap<>();
    private final Map<String, Json> codes = new HashMap<>();
    private final Map<String, Json> refreshTokens = new HashMap<>();
    private final Map<String, Json> seatSessions = new LinkedHashMap<>();
    private final Map<String, int[]> ftsCounts = new HashMap<>();
    private int nextId = 1;

    /** What the backend keeps for one signed-in user. */
    private static final class UserState {
        final Json profile;
        Json truckerUser;
        LocalDate loadsDay;
        int loadsViewed;
        final List<Json> locations = new ArrayList<>();
        final List<Json> userPlaces = new ArrayList<>();
        final List<Json> appRatings = new ArrayList<>();
        final Map<String, Json> searches = new LinkedHashMap<>();
        final Map<String, Json> postings = new LinkedHashMap<>();

        UserState(Json profile) {
            this.profile = profile;
            truckerUser = copy(profile.getObject("truckerUser"));
        }
    }

    private StubServers(int port, File dataDir) throws IOException, GeneralSecurityException {
        Json places = read(dataDir, "places.json");
        fuel = read(dataDir, "fuel-prices.json");
        cities = read(dataDir, "cities.json");
        loads = read(dataDir, "loads.json");
        users = read(dataDir, "users.json");
        fts = read(dataDir, "fts.json");
        datafile = read(dataDir, "optimizely-datafile.json");
        datafile.remove("_comment");

        JsonList list = places.getList("places");
        for (int i = 0; i < list.length(); i++) {
            Json place = copy(list.getObject(i));
            long syncId = place.getLong("syncId");
            place.remove("syncId");
            placeChanges.add(new Json().put("syncId", syncId).put("place", place));
        }
        JsonList deleted = places.getList("deleted");
        for (int i = 0; i < deleted.length(); i++) {
            placeChanges.add(copy(deleted.getObject(i)));
        }
        placeChanges.sort(Comparator.comparingLong(e -> e.getLong("syncId")));
        JsonList userList = users.getList("users");
        for (int i = 0; i < userList.length(); i++) {
            Json profile = userList.getObject(i);
            userStates.put(profile.getString("userId"), new UserState(profile));
        }

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();

        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-servers");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        new FeedServer(server, new File(dataDir, "feed"));
        server.start();
    }

    /** Starts the servers on the port (0 = a free one), reading stubs/server/data or -Dstubs.data. */
    public static StubServers start(int port) throws IOException {
        String dir = System.getProperty("stubs.data");
        return start(port, new File(dir != null ? dir : "stubs/server/data"));
    }

    public static StubServers start(int port, File dataDir) throws IOException {
        try {
            return new StubServers(port, dataDir);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL that the app's settings point at: "http://localhost:<port>". */
    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub servers listening on port " + servers.port() + " (" + servers.url() + ")");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An error answered in the backend's error shape: {"subStatus", "message"}. */
    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int status;
        final String subStatus;

        Fail(int status, String subStatus, String message) {
            super(message);
            this.status = status;
            this.subStatus = subStatus;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final String body;
        final String location;

        Reply(int status, String type, String body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString(), null);
        }
    }

    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;
        Matcher groups;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            query = parsePairs(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
        }

        /** True when the method and the route match; the route's groups are then in groups. */
        boolean on(String verb, String route, String relativePath) {
            Matcher matcher = Pattern.compile(route).matcher(relativePath);
            if (!matcher.matches()) {
                return false;
            }
            if (!verb.equals(method)) {
                throw new Fail(405, "MethodNotAllowed", method + " is not allowed on " + path);
            }
            groups = matcher;
            return true;
        }

        String param(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Json json() {
            try {
                return new Json(body);
            } catch (JsonError e) {
                throw new Fail(400, "InvalidRequest", "The request body must be a JSON object");
            }
        }

        /** The fields of a JSON or form-encoded body. */
        Map<String, String> fields() {
            String type = header("Content-Type");
            if (type == null || !type.contains("json")) {
                return parsePairs(body);
            }
            Json json = json();
            Map<String, String> fields = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                fields.put(key, json.get(key).toString());
            }
            return fields;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            synchronized (this) {
                reply = route(call);
            }
        } catch (Fail e) {
            reply = Reply.json(e.status, new Json().put("subStatus", e.subStatus).put("message", e.getMessage()));
        } catch (JsonError e) {
            // A request body without a field that the route reads, or with one of the wrong type.
            reply = Reply.json(400, new Json().put("subStatus", "InvalidRequest").put("message", e.getMessage()));
        } catch (RuntimeException e) {
            reply = Reply.json(500, new Json().put("subStatus", "InternalServerError")
                    .put("message", String.valueOf(e.getMessage())).put("stack", Arrays.toString(e.getStackTrace())));
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private Reply route(Call c) {
        String p = c.path;
        if (p.equals("/authorize")) {
            return authorize(c);
        }
        if (c.on("POST", "/oauth/token", p)) {
            return token(c);
        }
        if (c.on("GET", "/userinfo", p)) {
            return userInfo(c);
        }
        if (c.on("GET", "/\\.well-known/jwks\\.json", p)) {
            return Reply.json(200, jwks());
        }
        if (c.on("GET", "/datafiles/([^/]+)\\.json", p)) {
            if (!c.groups.group(1).equals(datafile.optString("sdkKey"))) {
                throw new Fail(403, "AccessDenied", "No datafile for SDK key " + c.groups.group(1));
            }
            return Reply.json(200, datafile);
        }
        if (c.on("POST", "/rest/post/(view|call)", p)) {
            return Reply.json(200, findTruckService(c, c.groups.group(1)));
        }
        if (p.startsWith("/api/test/")) {
            return testRoute(p.substring("/api/test/".length()));
        }
        if (p.startsWith("/api/")) {
            return trucker(c, subscriber(c), p.substring("/api".length()));
        }
        if (p.startsWith("/ms/")) {
            return Reply.json(200, microservice(c, subscriber(c), p.substring("/ms".length())));
        }
        if (p.startsWith("/usurp/v1/")) {
            return seats(c, subscriber(c), p.substring("/usurp/v1".length()));
        }
        throw notFound(c);
    }

    private static Fail notFound(Call c) {
        return new Fail(404, "NotFound", "No route for " + c.method + " " + c.path);
    }

    // ---------------------------------------------------------------- sign-in (Auth0)

    private Reply authorize(Call c) {
        String clientId = c.param("client_id");
        String redirectUri = c.param("redirect_uri");
        String state = c.param("state");
        if (empty(clientId) || empty(redirectUri)) {
            return new Reply(400, "text/plain", "client_id and redirect_uri are required", null);
        }
        String responseType = c.param("response_type");
        // Auth0 also answers the token and id_token response types here (the implicit flow), but
        // this stub refuses any response_type without code and redirects back with
        // unsupported_response_type.
        if (responseType == null || !Arrays.asList(responseType.split(" ")).contains("code")) {
            return redirect(redirectUri, "error", "unsupported_response_type", "error_description",
                    "Only the code response type is supported", "state", state);
        }
        String challenge = c.param("code_challenge");
        if (challenge != null && !"S256".equals(c.param("code_challenge_method"))) {
            return redirect(redirectUri, "error", "invalid_request", "error_description",
                    "code_challenge_method must be S256", "state", state);
        }
        // The hosted login page signs in the user it was given (init_username or login_hint), else
        // the first user in users.json.
        String email = !empty(c.param("init_username")) ? c.param("init_username") : c.param("login_hint");
        Json profile = null;
        for (UserState u : userStates.values()) {
            if (profile == null && (empty(email) || email.equalsIgnoreCase(u.profile.getString("email")))) {
                profile = u.profile;
            }
        }
        if (profile == null) {
            return redirect(redirectUri, "error", "access_denied", "error_description", "Wrong email or password.",
                    "state", state);
        }
        if (!profile.optBoolean("emailVerified", true)) {
            return redirect(redirectUri, "error", "unauthorized", "error_description", "email_not_verified",
                    "state", state);
        }
        String code = randomToken();
        codes.put(code, new Json().put("userId", profile.getString("userId")).put("clientId", clientId)
                .put("redirectUri", redirectUri).put("codeChallenge", challenge).put("nonce", c.param("nonce"))
                .put("scope", c.param("scope") != null ? c.param("scope") : "openid")
                .put("audience", c.param("audience"))
                .put("expiresAt", System.currentTimeMillis() + CODE_LIFETIME_MS));
        return redirect(redirectUri, "code", code, "state", state);
    }

    private static Reply redirect(String uri, String... pairs) {
        StringBuilder location = new StringBuilder(uri);
        char separator = uri.contains("?") ? '&' : '?';
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                location.append(separator).append(pairs[i]).append('=').append(encode(pairs[i + 1]));
                separator = '&';
            }
        }
        return new Reply(302, null, null, location.toString());
    }

    private Reply token(Call c) {
        Map<String, String> f = c.fields();
        String grantType = f.get("grant_type");
        Json grant;
        if ("authorization_code".equals(grantType)) {
            grant = codes.remove(String.valueOf(f.get("code")));
            if (grant == null || grant.getLong("expiresAt") < System.currentTimeMillis()) {
                return oauthError(403, "invalid_grant", "Invalid authorization code");
            }
            if (!grant.getString("clientId").equals(f.get("client_id"))
                    || !grant.getString("redirectUri").equals(f.get("redirect_uri"))) {
                return oauthError(403, "invalid_grant", "The client or redirect_uri does not match the authorization code");
            }
            String challenge = grant.optString("codeChallenge", null);
            String verifier = f.get("code_verifier");
            if (challenge != null && (verifier == null || !challenge.equals(base64Url(sha256(verifier))))) {
                return oauthError(403, "invalid_grant", "Failed to verify code verifier");
            }
        } else if ("refresh_token".equals(grantType)) {
            grant = refreshTokens.get(String.valueOf(f.get("refresh_token")));
            if (grant == null || !grant.getString("clientId").equals(f.get("client_id"))) {
                return oauthError(403, "invalid_grant", "Unknown or invalid refresh token.");
            }
        } else if ("password".equals(grantType)) {
            grant = passwordGrant(f);
            if (grant == null) {
                return oauthError(403, "invalid_grant", "Wrong email or password.");
            }
        } else {
            // Auth0 accepts other grant types too, such as client_credentials, but here any grant
            // other than authorization_code, refresh_token and password ends in
            // unsupported_grant_type.
            return oauthError(403, "unsupported_grant_type", "Unsupported grant type: " + grantType);
        }
        return Reply.json(200, issueTokens(issuer(c), grant, !"refresh_token".equals(grantType)));
    }

    /** The resource-owner password grant: the user whose email and password match users.json. */
    private Json passwordGrant(Map<String, String> f) {
        for (UserState u : userStates.values()) {
            if (u.profile.getString("email").equalsIgnoreCase(String.valueOf(f.get("username")))
                    && u.profile.optString("password", "").equals(f.get("password"))) {
                return new Json().put("userId", u.profile.getString("userId")).put("clientId", f.get("client_id"))
                        .put("scope", f.get("scope") != null ? f.get("scope") : "openid")
                        .put("audience", f.get("audience"));
            }
        }
        return null;
    }

    private Json issueTokens(String issuer, Json grant, boolean firstLogin) {
        Json profile = userStates.get(grant.getString("userId")).profile;
        long now = System.currentTimeMillis() / 1000;
        long lifetime = users.optLong("accessTokenLifetimeSeconds", 86400);
        String scope = grant.getString("scope");
        JsonList audience = new JsonList();
        if (!empty(grant.optString("audience", null))) {
            audience.put(grant.getString("audience"));
        }
        audience.put(issuer + "userinfo");
        // Auth0 gives an opaque access token when no audience is asked for, but this stub always
        // signs a JWT whose aud holds the userinfo URL, so user(c) can read the user from any
        // access token it issued.
        Json out = new Json()
                .put("access_token", sign(new Json().put("iss", issuer).put("sub", profile.getString("userId"))
                        .put("aud", audience).put("azp", grant.getString("clientId")).put("iat", now)
                        .put("exp", now + lifetime).put("scope", scope)))
                .put("token_type", "Bearer").put("expires_in", lifetime).put("scope", scope);
        List<String> scopes = Arrays.asList(scope.split(" "));
        if (scopes.contains("openid")) {
            Json claims = userInfoClaims(profile).put("iss", issuer).put("aud", grant.getString("clientId"))
                    .put("iat", now).put("exp", now + ID_TOKEN_LIFETIME_S);
            if (firstLogin) {
                claims.put("nonce", grant.optString("nonce", null));
            }
            out.put("id_token", sign(claims));
        }
        if (firstLogin && scopes.contains("offline_access")) {
            String refreshToken = randomToken();
            refreshTokens.put(refreshToken, new Json().put("userId", profile.getString("userId"))
                    .put("clientId", grant.getString("clientId")).put("scope", scope)
                    .put("audience", grant.optString("audience", null)));
            out.put("refresh_token", refreshToken);
        }
        return out;
    }

    private Reply userInfo(Call c) {
        return Reply.json(200, userInfoClaims(user(c).profile));
    }

    private static Json userInfoClaims(Json profile) {
        // Auth0 fills these claims by scope (email needs the email scope; name, nickname and
        // picture need the profile scope), but here every claim goes out whatever the scope, both
        // from /userinfo and in the id_token.
        return new Json().put("sub", profile.getString("userId")).put("email", profile.getString("email"))
                .put("email_verified", profile.optBoolean("emailVerified", true)).put("name", profile.optString("name"))
                .put("nickname", profile.optString("nickname")).put("picture", profile.optString("picture"));
    }

    private static Reply oauthError(int status, String error, String description) {
        return Reply.json(status, new Json().put("error", error).put("error_description", description));
    }

    /** The issuer the SDK expects: its domain URL, "http://host:port/". */
    private String issuer(Call c) {
        String host = c.header("Host");
        return "http://" + (host != null ? host : "localhost:" + port()) + "/";
    }

    private Json jwks() {
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        // Auth0's key set also gives each key's certificate chain (x5c) and thumbprint (x5t), but
        // this one holds only the single key made at start, as its modulus and exponent.
        return new Json().put("keys", new JsonList().put(new Json().put("alg", "RS256").put("kty", "RSA")
                .put("use", "sig").put("kid", KEY_ID).put("n", base64Url(unsigned(key.getModulus())))
                .put("e", base64Url(unsigned(key.getPublicExponent())))));
    }

    private String sign(Json claims) {
        String header = base64Url(new Json().put("alg", "RS256").put("typ", "JWT").put("kid", KEY_ID)
                .toString().getBytes(StandardCharsets.UTF_8));
        String content = header + "." + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(content.getBytes(StandardCharsets.US_ASCII));
            return content + "." + base64Url(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The claims of an unexpired token that this server signed, or null. */
    private Json verify(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(keys.getPublic());
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            Json claims = new Json(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return claims.getLong("exp") * 1000 > System.currentTimeMillis() ? claims : null;
        } catch (GeneralSecurityException | IllegalArgumentException | JsonError e) {
            return null;
        }
    }

    /** The user of the request's Bearer access token; anything else is answered with 401. */
    private UserState user(Call c) {
        String authorization = c.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new Fail(401, "Unauthenticated", "A Bearer access token is required");
        }
        Json claims = verify(authorization.substring("Bearer ".length()).trim());
        UserState user = claims == null ? null : userStates.get(claims.optString("sub"));
        if (user == null) {
            throw new Fail(401, "Unauthenticated", "The access token is invalid or has expired");
        }
        return user;
    }

    /** The backend's user (user(c)), whose subscription must include the app, else 403 InvalidProductSubscription. */
    private UserState subscriber(Call c) {
        UserState user = user(c);
        if (!user.profile.optBoolean("subscribed", true)) {
            throw new Fail(403, "InvalidProductSubscription", "Your subscription does not include this app.");
        }
        return user;
    }

    // ---------------------------------------------------------------- backend: trucker API

    private Reply testRoute(String name) {
        switch (name) {
            case "fiveZeroThree":
                throw new Fail(503, "ServiceUnavailable", "The service is down for maintenance. Please try again later.");
            case "fiveHundred":
                throw new Fail(500, "InternalServerError", "The server hit an unexpected error.");
            case "fiveHundredNoMessage":
                return Reply.json(500, new Json().put("subStatus", "InternalServerError"));
            case "fourZeroOne":
                throw new Fail(401, "Unauthenticated", "The request is not authenticated.");
            default:
                throw new Fail(404, "NotFound", "No test route " + name);
        }
    }

    private Reply trucker(Call c, UserState u, String r) {
        if (c.on("GET", "/v1\\.0/places/sync(/all)?", r)) {
            return Reply.json(200, syncPlaces(c, c.groups.group(1) != null));
        }
        if (c.on("GET", "/v1\\.0/places/fuel/sync", r)) {
            return Reply.json(200, syncFuel(c));
        }
        if (c.on("POST", "/v1\\.0/userLocations/sync", r)) {
            return Reply.json(200, syncUserLocations(c, u));
        }
        if (c.on("GET", "/v1\\.0/cities/sync", r)) {
            return Reply.json(200, syncCities(c));
        }
        if (r.equals("/v2/users/me")) {
            if (c.method.equals("PUT")) {
                updateTruckerUser(c.json(), u);
            } else if (!c.method.equals("GET")) {
                throw new Fail(405, "MethodNotAllowed", c.method + " is not allowed on " + c.path);
            }
            return Reply.json(200, u.truckerUser);
        }
        if (c.on("POST", "/v1/userPlaces", r)) {
            return Reply.json(201, submitUserPlace(c.json(), u));
        }
        if (c.on("POST", "/v1\\.0/appRatings", r)) {
            return Reply.json(201, submitAppRating(c.json(), u));
        }
        if (c.on("POST", "/v1\\.0/freightMatching/search", r)) {
            return Reply.json(200, loadsNearby(c.json(), u));
        }
        if (c.on("GET", "/v1/location/suggestions", r)) {
            return Reply.json(200, suggestions(c.param("term")));
        }
        if (c.on("GET", "/v1/users/csb/me", r)) {
            return Reply.json(200, new Json().put("contactMethods", u.profile.getList("contactMethods")));
        }
        if (c.on("GET", "/v1/rates/currentLaneRate", r)) {
            return Reply.json(200, laneRate(c));
        }
        Object out = freightMatching(c, u, r);
        if (out == null) {
            throw notFound(c);
        }
        return Reply.json(200, out);
    }

    private Json syncPlaces(Call c, boolean all) {
        int max = intParam(c, "maxPlaces");
        Long after = all ? null : longParam(c, "lastSyncId");
        JsonList changed = new JsonList();
        JsonList deleted = new JsonList();
        long last = after != null ? after : 0;
        for (Json change : placeChanges) {
            long syncId = change.getLong("syncId");
            if ((after != null && syncId <= after) || (after == null && !change.has("place"))) {
                continue;
            }
            if (changed.length() + deleted.length() == max) {
                break;
            }
            if (change.has("place")) {
                changed.put(change.getObject("place"));
            } else {
                deleted.put(change.getString("id"));
            }
            last = syncId;
        }
        return new Json().put("lastSyncId", String.valueOf(last)).put("newAndUpdated", changed).put("deleted", deleted);
    }

    private Json syncFuel(Call c) {
        int max = intParam(c, "maxPlaces");
        String after = c.param("lastPlaceId");
        List<Json> prices = list(fuel.getList("prices"));
        prices.sort(Comparator.comparing(price -> price.getString("placeId")));
        JsonList page = new JsonList();
        String last = after != null ? after : "";
        for (Json price : prices) {
            if (page.length() == max) {
                break;
            }
            if (after == null || price.getString("placeId").compareTo(after) > 0) {
                Json out = new Json().put("placeId", price.getString("placeId"))
                        .put("price", price.getDouble("price"))
                        .put("date", ISO.format(Instant.ofEpochMilli(startedAt - price.getLong("hoursAgo") * 3600000L)));
                if (price.has("fuelCardPrice")) {
                    out.put("fuelCardPrice", price.getDouble("fuelCardPrice"));
                }
                page.put(out);
                last = price.getString("placeId");
            }
        }
        return new Json().put("lastPlaceId", last).put("prices", page);
    }

    private static Json syncUserLocations(Call c, UserState u) {
        JsonList locations = c.json().optList("locations");
        if (locations == null) {
            throw new Fail(400, "InvalidRequest", "locations is required");
        }
        int synced = 0;
        for (int i = 0; i < locations.length(); i++) {
            Json location = locations.optObject(i);
            if (location != null && Math.abs(location.optDouble("latitude", 999)) <= 90
                    && Math.abs(location.optDouble("longitude", 999)) <= 180
                    && location.optString("date").matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}Z")) {
                u.locations.add(location);
                synced++;
            }
        }
        return new Json().put("numLocationsSynced", synced);
    }

    private Json syncCities(Call c) {
        int max = intParam(c, "maxCities");
        long after = c.param("lastCityId") != null ? longParam(c, "lastCityId") : 0;
        List<Json> all = list(cities.getList("cities"));
        all.sort(Comparator.comparingLong(city -> city.getLong("id")));
        JsonList page = new JsonList();
        long last = after;
        for (Json city : all) {
            if (city.getLong("id") > after && page.length() < max) {
                page.put(new Json(city.toString()).put("type", "city"));
                last = city.getLong("id");
            }
        }
        return new Json().put("cities", page).put("lastCityId", last);
    }

    private Json suggestions(String term) {
        if (term == null) {
            throw new Fail(400, "InvalidRequest", "term is required");
        }
        String wanted = term.trim().toLowerCase();
        JsonList out = new JsonList();
        for (Json city : list(cities.getList("cities"))) {
            String display = city.getString("name") + ", " + city.getString("state");
            if (!wanted.isEmpty() && display.toLowerCase().startsWith(wanted) && out.length() < 10) {
                out.put(new Json().put("displayName", display).put("pointId", city.getInt("id")));
            }
        }
        return new Json().put("suggestions", out);
    }

    private static void updateTruckerUser(Json body, UserState u) {
        Object truck = body.opt("truck");
        if ((body.has("driverType") && !(body.get("driverType") instanceof String))
                || (body.has("dotNumber") && !(body.get("dotNumber") instanceof String))
                || (truck != null && !(truck instanceof Json))) {
            throw new Fail(400, "InvalidRequest", "driverType and dotNumber must be strings and truck an object");
        }
        Json user = new Json().put("id", u.truckerUser.getString("id"));
        for (String key : new String[] {"driverType", "dotNumber", "truck"}) {
            user.putOpt(key, body.opt(key));
        }
        u.truckerUser = user;
    }

    private Json submitUserPlace(Json place, UserState u) {
        if (empty(place.optString("name")) || Math.abs(place.optDouble("latitude", 999)) > 90
                || Math.abs(place.optDouble("longitude", 999)) > 180) {
            throw new Fail(400, "InvalidRequest", "A place needs a name, a latitude and a longitude");
        }
        if (place.has("id") && placeChanges.stream().noneMatch(
                change -> change.has("place") && change.getObject("place").getString("id").equals(place.getString("id")))) {
            throw new Fail(404, "NotFound", "No place " + place.getString("id"));
        }
        String submissionId = "up-" + nextId++;
        u.userPlaces.add(copy(place).put("submissionId", submissionId));
        return new Json().put("submissionId", submissionId);
    }

    private Json submitAppRating(Json rating, UserState u) {
        int stars = rating.optInt("rating", 0);
        if (stars < 1 || stars > 5 || rating.optString("comment").length() > 500) {
            throw new Fail(400, "InvalidRequest", "rating must be 1 to 5 and the comment at most 500 characters");
        }
        String ratingId = "ar-" + nextId++;
        u.appRatings.add(copy(rating).put("ratingId", ratingId));
        return new Json().put("ratingId", ratingId);
    }

    // ---------------------------------------------------------------- backend: loads

    /** Loads near the origin going to the destination states, as the "find loads" screen asks. */
    private Json loadsNearby(Json body, UserState u) {
        Json criteria = body.optObject("criteria");
        if (criteria == null || criteria.optObject("origin") == null) {
            throw new Fail(400, "InvalidRequest", "criteria.origin is required");
        }
        Json search = new Json().put("origin", criteria.getObject("origin"))
                .putOpt("destination", criteria.optObject("destination"));
        // A class code (V, R, F) stands for every equipment type of its class.
        String equipment = criteria.optString("equipmentType", null);
        if (equipment != null) {
            search.put(loads.getObject("equipmentClasses").has(equipment) ? "equipmentClasses" : "equipmentTypes",
                    new JsonList().put(equipment));
        }
        List<Json> matches = matchLoads(search, new Json().put("sortOption", "DHO"));
        return viewLoads(u, matches);
    }

    /** Hands out loads while the user's daily count lasts, and says how many remain. */
    private Json viewLoads(UserState u, List<Json> matches) {
        int perDay = u.profile.optInt("loadsPerDay", 250);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (!today.equals(u.loadsDay)) {
            u.loadsDay = today;
            u.loadsViewed = 0;
        }
        int granted = Math.min(matches.size(), perDay - u.loadsViewed);
        u.loadsViewed += granted;
        return new Json().put("matchDetails", new JsonList(matches.subList(0, granted)))
                .put("totalMatchCount", matches.size()).put("loadsRemaining", perDay - u.loadsViewed)
                .put("loadsPerDay", perDay);
    }

    /**
     * The active loads that meet the criteria (origin/destination with their deadhead radius,
     * equipment types or classes, dates, full/partial, length and weight), sorted by sortBy.
     */
    private List<Json> matchLoads(Json criteria, Json sortBy) {
        Set<String> equipment = new HashSet<>();
        JsonList types = criteria.optList("equipmentTypes");
        JsonList classes = criteria.optList("equipmentClasses");
        for (int i = 0; types != null && i < types.length(); i++) {
            equipment.add(types.getString(i));
        }
        for (int i = 0; classes != null && i < classes.length(); i++) {
            JsonList codes = loads.getObject("equipmentClasses").optList(classes.getString(i));
            for (int j = 0; codes != null && j < codes.length(); j++) {
                equipment.add(codes.getString(j));
            }
        }
        LocalDate from = date(criteria.optString("startDate", null));
        LocalDate to = date(criteria.optString("endDate", null));
        List<Json> matches = new ArrayList<>();
        for (Json load : list(loads.getList("loads"))) {
            Json out = loadOut(load);
            double originMiles = distanceTo(criteria.optObject("origin"), criteria.optInt("originDeadheadMiles", loads.getInt("searchRadiusMiles")),
                    load.getObject("origin"));
            double destinationMiles = distanceTo(criteria.optObject("destination"),
                    criteria.optInt("destinationDeadheadMiles", loads.getInt("searchRadiusMiles")), load.getObject("destination"));
            LocalDate earliest = LocalDate.parse(out.getObject("availability").getString("earliest").substring(0, 10));
            LocalDate latest = LocalDate.parse(out.getObject("availability").getString("latest").substring(0, 10));
            boolean partial = load.getBoolean("isPartial");
            if (!load.getBoolean("isActive") || originMiles < 0 || destinationMiles < 0
                    || (!equipment.isEmpty() && !equipment.contains(load.getString("equipmentTypeCode")))
                    || (from != null && latest.isBefore(from)) || (to != null && earliest.isAfter(to))
                    || (partial && !criteria.optBoolean("includeLtls", true))
                    || (!partial && !criteria.optBoolean("includeFulls", true))
                    || (criteria.has("lengthFeet") && load.optInt("length", 0) > criteria.getInt("lengthFeet"))
                    || (criteria.has("weightPounds") && load.optInt("weight", 0) > criteria.getInt("weightPounds"))) {
                continue;
            }
            if (originMiles > 0 || isPoint(criteria.optObject("origin"))) {
                out.put("originDeadheadMiles", Math.round(originMiles)).put("isOriginDeadheadMilesAir", true);
            }
            if (destinationMiles > 0 || isPoint(criteria.optObject("destination"))) {
                out.put("destinationDeadheadMiles", Math.round(destinationMiles)).put("isDestinationDeadheadMilesAir", true);
            }
            matches.add(out);
        }
        String option = sortBy.optString("sortOption", "Age");
        String key = option.equals("Rate") ? "rate" : option.equals("DHO") ? "originDeadheadMiles"
                : option.equals("TripMiles") ? "tripMiles" : "ageInMilliseconds";
        Comparator<Json> order = Comparator.comparingDouble(load -> load.optDouble(key, 0));
        matches.sort("Descending".equals(sortBy.optString("sortDirection")) ? order.reversed() : order);
        return matches;
    }

    /** A load in the shape the app reads, its times worked out from the server's start. */
    private Json loadOut(Json load) {
        Json out = copy(load);
        for (String key : new String[] {"postedMinutesAgo", "pickupInDays", "pickupWindowDays", "detail"}) {
            out.remove(key);
        }
        long pickup = pickupAt(load);
        long latest = pickup + load.getLong("pickupWindowDays") * DAY_MS;
        out.put("ageInMilliseconds", System.currentTimeMillis() - (startedAt - load.getLong("postedMinutesAgo") * 60000L));
        out.put("pickupDate", iso(pickup)).put("endDate", iso(latest))
                .put("availability", new Json().put("earliest", iso(pickup)).put("latest", iso(latest)));
        return out;
    }

    private long pickupAt(Json load) {
        return startDay + load.getLong("pickupInDays") * DAY_MS + 15 * 3600000L;
    }

    /**
     * Miles from a point location to the load's point (0 for an area or open location that holds
     * it), or -1 when the point is out of the location.
     */
    private double distanceTo(Json location, int radius, Json point) {
        if (location == null || location.optString("type").equals("open") || location.length() == 0) {
            return 0;
        }
        if (isPoint(location)) {
            double miles = miles(location.getDouble("latitude"), location.getDouble("longitude"),
                    point.getDouble("latitude"), point.getDouble("longitude"));
            return miles <= radius ? miles : -1;
        }
        return areaStates(location).contains(point.getString("state")) ? 0 : -1;
    }

    private static boolean isPoint(Json location) {
        return location != null && location.has("latitude") && location.has("longitude");
    }

    /** The states of an area, {"area": {"stateProvinces", "zones"}} or {"areas": [codes]}. */
    private Set<String> areaStates(Json location) {
        List<String> codes = new ArrayList<>();
        Json area = location.optObject("area");
        for (JsonList array : new JsonList[] {location.optList("areas"),
                area != null ? area.optList("stateProvinces") : null, area != null ? area.optList("zones") : null}) {
            for (int i = 0; array != null && i < array.length(); i++) {
                codes.add(array.getString(i));
            }
        }
        Set<String> states = new HashSet<>();
        for (String code : codes) {
            JsonList zone = loads.getObject("zones").optList(code);
            for (int i = 0; zone != null && i < zone.length(); i++) {
                states.add(zone.getString(i));
            }
            if (zone == null) {
                states.add(code);
            }
        }
        return states;
    }

    /**
     * The current rate of a lane: the mean rate per road mile of the loads posted on it within the
     * last laneRateDaysBack days (of the same equipment; all lanes when none), times the lane's
     * road miles (air miles scaled by the loads' mean road/air ratio).
     */
    private Json laneRate(Call c) {
        String[] from = String.valueOf(c.param("from")).split("\\*");
        String[] to = String.valueOf(c.param("to")).split("\\*");
        String truckType = c.param("truckType");
        if (from.length != 4 || to.length != 4 || empty(truckType)) {
            throw new Fail(400, "InvalidRequest", "from and to must be city*state*latitude*longitude, and truckType is required");
        }
        int daysBack = loads.getInt("laneRateDaysBack");
        JsonList codes = loads.getObject("equipmentClasses").optList(truckType);
        Set<String> equipment = new HashSet<>(codes != null ? list(codes, String.class) : List.of(truckType));
        double laneRatePerMile = 0, anyRatePerMile = 0, roadFactor = 0;
        int laneCount = 0, anyCount = 0, all = 0;
        for (Json load : list(loads.getList("loads"))) {
            Json o = load.getObject("origin");
            Json d = load.getObject("destination");
            double air = miles(o.getDouble("latitude"), o.getDouble("longitude"), d.getDouble("latitude"), d.getDouble("longitude"));
            roadFactor += load.getDouble("tripMiles") / air;
            all++;
            if (load.getLong("postedMinutesAgo") <= daysBack * 1440L && equipment.contains(load.getString("equipmentTypeCode"))) {
                double perMile = load.getDouble("rate") / load.getDouble("tripMiles");
                anyRatePerMile += perMile;
                anyCount++;
                if (o.getString("state").equals(from[1]) && d.getString("state").equals(to[1])) {
                    laneRatePerMile += perMile;
                    laneCount++;
                }
            }
        }
        if (anyCount == 0) {
            throw new Fail(404, "NotFound", "No recent rates for truck type " + truckType);
        }
        double perMile = laneCount > 0 ? laneRatePerMile / laneCount : anyRatePerMile / anyCount;
        double roadMiles = miles(Double.parseDouble(from[2]), Double.parseDouble(from[3]), Double.parseDouble(to[2]),
                Double.parseDouble(to[3])) * roadFactor / all;
        return new Json().put("currentLaneRate", Math.round(perMile * roadMiles)).put("daysBack", daysBack);
    }

    // ---------------------------------------------------------------- backend: freight matching

    /** The /v1|v2|v3/freightMatching routes (searches and postings); null for any other route. */
    private Object freightMatching(Call c, UserState u, String r) {
        if (c.on("GET", "/v1/freightMatching/search/urls/category/([^/?]+)", r)) {
            String template = loads.getObject("urlsByCategory").optString(c.groups.group(1), null);
            if (template == null || empty(c.param("lookupId"))) {
                throw new Fail(404, "NotFound", "No URL for category " + c.groups.group(1));
            }
            return new Json().put("url", String.format(template, encode(c.param("lookupId"))));
        }
        if (c.on("POST", "/v3/freightMatching/search", r)) {
            Json body = c.json();
            if (body.optObject("criteria") == null) {
                throw new Fail(400, "InvalidRequest", "criteria is required");
            }
            String searchId = "S" + nextId++;
            u.searches.put(searchId, body.put("searchId", searchId));
            return runSearch(u, body);
        }
        if (c.on("GET", "/v1/freightMatching/search", r)) {
            JsonList searches = new JsonList();
            for (Json search : u.searches.values()) {
                searches.put(new Json().put("searchId", search.getString("searchId"))
                        .put("behavior", search.optObject("behavior") != null ? search.get("behavior") : new Json()));
            }
            return new Json().put("searches", searches);
        }
        if (c.on("PUT", "/v1/freightMatching/research/([^/]+)", r)) {
            Json search = search(u, c.groups.group(1));
            search.put("sortBy", c.json().optObject("sortBy"));
            return runSearch(u, search);
        }
        if (c.on("GET", "/v1/freightMatching/search/([^/]+)/match/([^/]+)/detail", r)) {
            Json search = search(u, c.groups.group(1));
            String matchId = c.groups.group(2);
            if (!list(search.getList("matchIds"), String.class).contains(matchId)) {
                throw new Fail(404, "NotFound", "No match " + matchId + " in search " + search.getString("searchId"));
            }
            for (Json load : list(loads.getList("loads"))) {
                if (load.getString("matchId").equals(matchId)) {
                    // A day on the road for each 500 trip miles.
                    long dropOff = pickupAt(load) + (long) Math.ceil(load.getDouble("tripMiles") / 500) * DAY_MS;
                    return copy(load.getObject("detail")).put("whenPickup", iso(pickupAt(load)))
                            .put("whenDropOff", iso(dropOff));
                }
            }
        }
        if (r.matches("/v1/freightMatching/search/[^/]+")) {
            Json search = search(u, r.substring(r.lastIndexOf('/') + 1));
            if (c.method.equals("DELETE")) {
                u.searches.remove(search.getString("searchId"));
                return new Json().put("searchId", search.getString("searchId"));
            }
            if (!c.method.equals("PUT")) {
                throw new Fail(405, "MethodNotAllowed", c.method + " is not allowed on " + c.path);
            }
            boolean alarms = c.json().optObject("behavior") != null
                    && c.json().getObject("behavior").optBoolean("doSendAlarmEmails");
            search.put("behavior", new Json().put("doSendAlarmEmails", alarms));
            return new Json().put("searchId", search.getString("searchId")).put("doSendAlarmEmails", alarms)
                    .put("totalMatchCount", matchLoads(search.getObject("criteria"), sortBy(search)).size());
        }
        if (r.equals("/v1/freightMatching/post")) {
            if (c.method.equals("GET")) {
                JsonList postings = new JsonList();
                for (Json posting : u.postings.values()) {
                    postings.put(postInput(u, posting));
                }
                return new Json().put("postings", postings);
            }
            if (!c.method.equals("POST")) {
                throw new Fail(405, "MethodNotAllowed", c.method + " is not allowed on " + c.path);
            }
            return new Json().put("postingId", post(u, c.json(), null));
        }
        if (c.on("PUT", "/v1/freightMatching/post/([^/]+)/(cancel|refresh)", r)) {
            Json posting = posting(u, c.groups.group(1));
            if (c.groups.group(2).equals("cancel")) {
                posting.put("status", "Unposted");
                return new Json();
            }
            long now = System.currentTimeMillis();
            if (now - posting.getLong("refreshedAt") < loads.getInt("postingRefreshMinutes") * 60000L
                    || !postStatus(posting).equals("Posted")) {
                return new Json().put("requestDenied", true);
            }
            posting.put("refreshedAt", now);
            return new Json().put("posting", postInput(u, posting));
        }
        if (c.on("PUT", "/v1/freightMatching/post/([^/]+)", r)) {
            String original = posting(u, c.groups.group(1)).getString("postingId");
            return new Json().put("postingId", post(u, c.json(), original)).put("originalPostingId", original);
        }
        if (c.on("DELETE", "/v2/freightMatching/post/([^/]+)", r)) {
            String postingId = c.groups.group(1);
            if (u.postings.remove(postingId) == null) {
                return new Json().put("success", false).put("errorMessage", "Posting " + postingId + " was not found");
            }
            return new Json().put("success", true).put("postingId", postingId);
        }
        return null;
    }

    private Json runSearch(UserState u, Json search) {
        List<Json> matches = matchLoads(search.getObject("criteria"), sortBy(search));
        Json out = viewLoads(u, matches).put("searchId", search.getString("searchId"));
        JsonList matchIds = new JsonList();
        JsonList shown = out.getList("matchDetails");
        for (int i = 0; i < shown.length(); i++) {
            matchIds.put(shown.getObject(i).getString("matchId"));
        }
        search.put("matchIds", matchIds);
        return out;
    }

    private static Json sortBy(Json search) {
        return search.optObject("sortBy") != null ? search.getObject("sortBy") : new Json();
    }

    private static Json search(UserState u, String searchId) {
        Json search = u.searches.get(searchId);
        if (search == null) {
            throw new Fail(404, "NotFound", "No search " + searchId);
        }
        return search;
    }

    private static Json posting(UserState u, String postingId) {
        Json posting = u.postings.get(postingId);
        if (posting == null) {
            throw new Fail(404, "NotFound", "No posting " + postingId);
        }
        return posting;
    }

    /** Stores a posting from a create or update body; an update replaces the original. */
    private String post(UserState u, Json body, String original) {
        Json criteria = body.optObject("criteria");
        Json origin = criteria == null ? null : criteria.optObject("origin");
        LocalDate start = criteria == null ? null : date(criteria.optString("startDate", null));
        LocalDate end = criteria == null ? null : date(criteria.optString("endDate", null));
        if (origin == null || !"minimalPoint".equals(origin.optString("type")) || locationOut(origin) == null
                || locationOut(criteria.optObject("destination")) == null || empty(criteria.optString("equipmentType"))
                || empty(criteria.optString("fullPartial")) || start == null || end == null || end.isBefore(start)
                || end.isBefore(LocalDate.now(ZoneOffset.UTC))) {
            throw new Fail(400, "InvalidRequest", "A posting needs an origin city, a destination, an equipment type, "
                    + "full or partial, and a start date not after an end date that has not passed");
        }
        if (original != null) {
            u.postings.remove(original);
        }
        String postingId = "P" + nextId++;
        long now = System.currentTimeMillis();
        u.postings.put(postingId, new Json().put("postingId", postingId).put("criteria", criteria)
                .put("status", "Posted").put("refreshedAt", now));
        return postingId;
    }

    private static String postStatus(Json posting) {
        LocalDate end = date(posting.getObject("criteria").getString("endDate"));
        return end.isBefore(LocalDate.now(ZoneOffset.UTC)) ? "Expired" : posting.getString("status");
    }

    /** A posting in the shape the app's PostInput reads. */
    private Json postInput(UserState u, Json posting) {
        Json criteria = posting.getObject("criteria");
        JsonList contacts = u.profile.getList("contactMethods");
        long start = date(criteria.getString("startDate")).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        long end = date(criteria.getString("endDate")).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        return new Json().put("postingId", posting.getString("postingId"))
                .put("origin", locationOut(criteria.getObject("origin")))
                .put("destination", locationOut(criteria.getObject("destination")))
                .put("equipmentType", criteria.getString("equipmentType"))
                .put("length", criteria.optInt("lengthFeet")).put("weight", criteria.optInt("weightPounds"))
                .put("fullPartial", criteria.getString("fullPartial")).put("contactMethods", contacts)
                .put("preferredCallbackMethod", criteria.optString("preferredCallbackMethod",
                        contacts.length() > 0 ? contacts.getObject(0).getString("key") : "Email"))
                .put("comments", criteria.has("comments") ? new JsonList().put(criteria.getString("comments")) : new JsonList())
                .put("status", postStatus(posting))
                .put("availabilityStartDate", iso(start)).put("availabilityEndDate", iso(end))
                .put("startDate", iso(posting.getLong("refreshedAt"))).put("endDate", iso(end + DAY_MS - 1))
                .put("kept", false);
    }

    /** A posting's location as the app's Location builder reads it, or null for an unknown one. */
    private Json locationOut(Json location) {
        String type = location == null ? "" : location.optString("type");
        if (type.equals("open")) {
            return new Json().put("type", "open");
        }
        if (type.equals("areas")) {
            JsonList states = new JsonList();
            JsonList zones = new JsonList();
            JsonList areas = location.optList("areas");
            for (int i = 0; areas != null && i < areas.length(); i++) {
                (loads.getObject("zones").has(areas.getString(i)) ? zones : states).put(areas.getString(i));
            }
            return new Json().put("type", "areas").put("area", new Json().put("stateProvinces", states).put("zones", zones));
        }
        if (!type.equals("minimalPoint") || !isPoint(location) || empty(location.optString("city"))) {
            return null;
        }
        int cityId = 0;
        for (Json city : list(cities.getList("cities"))) {
            if (city.getString("name").equalsIgnoreCase(location.getString("city"))
                    && city.getString("state").equals(location.optString("state"))) {
                cityId = city.getInt("id");
            }
        }
        return new Json().put("type", "city").put("id", cityId).put("name", location.getString("city"))
                .put("state", location.optString("state")).putOpt("county", location.opt("county"))
                .put("latitude", location.getDouble("latitude")).put("longitude", location.getDouble("longitude"));
    }

    // ---------------------------------------------------------------- backend: microservices, seats, FTS

    private static Json microservice(Call c, UserState u, String r) {
        if (c.on("GET", "/auth/token/authorizations/v1", r)) {
            return new Json().put("authorizations", new Json()
                    .put("permissions", u.profile.getList("permissions")).put("roles", u.profile.getList("roles")));
        }
        if (c.on("GET", "/auth/token/permissions/v1", r)) {
            return new Json().put("permissions", u.profile.getList("permissions"));
        }
        throw notFound(c);
    }

    /**
     * The seat service: one session per user and app. A new session usurps the user's other
     * sessions of that app.
     */
    private Reply seats(Call c, UserState u, String r) {
        if (c.on("POST", "/agentDeviceId", r)) {
            return Reply.json(200, new Json().put("agentDeviceId", "agent-" + randomToken().substring(0, 12)));
        }
        if (c.on("POST", "/session", r)) {
            Json body = c.json();
            if (empty(body.optString("agentDeviceId")) || empty(body.optString("appId")) || empty(body.optString("userId"))) {
                throw new Fail(400, "InvalidRequest", "agentDeviceId, appId and userId are required");
            }
            for (Json session : seatSessions.values()) {
                if (session.getString("userId").equals(body.getString("userId"))
                        && session.getString("appId").equals(body.getString("appId"))) {
                    session.put("usurped", true);
                }
            }
            String sessionId = "seat-" + nextId++;
            seatSessions.put(sessionId, copy(body).put("sessionId", sessionId).put("usurped", false));
            return Reply.json(200, new Json().put("sessionId", sessionId));
        }
        if (c.on("GET", "/session/status", r)) {
            Json latest = null;
            for (Json session : seatSessions.values()) {
                if (session.getString("agentDeviceId").equals(c.param("agentDeviceId"))
                        && session.getString("appId").equals(c.param("appId"))
                        && session.getString("userId").equals(c.param("userId"))) {
                    latest = session;
                }
            }
            return Reply.json(200, latest == null ? new Json().put("usurped", false)
                    : new Json().put("sessionId", latest.getString("sessionId")).put("usurped", latest.getBoolean("usurped")));
        }
        Matcher m = Pattern.compile("/session/([^/]+)/([^/]+)(/status)?").matcher(r);
        Json session = m.matches() ? seatSessions.get(m.group(1)) : null;
        if (session == null || !session.getString("agentDeviceId").equals(m.group(2))) {
            throw notFound(c);
        }
        if (m.group(3) != null && c.on("GET", ".*", r)) {
            return Reply.json(200, new Json().put("sessionId", m.group(1)).put("usurped", session.getBoolean("usurped")));
        }
        if (m.group(3) == null && c.on("DELETE", ".*", r)) {
            seatSessions.remove(m.group(1));
            return new Reply(204, null, null, null);
        }
        throw notFound(c);
    }

    /** Counts a view or a call of a find-truck-service listing, found by its phone number. */
    private Json findTruckService(Call c, String action) {
        Map<String, String> form = parsePairs(c.body);
        if (!list(fts.getList("userKeys"), String.class).contains(form.get("user_key"))) {
            throw new Fail(401, "Unauthenticated", "Unknown user_key");
        }
        String phone = String.valueOf(form.get("phone_numuber")).replaceAll("\\D", "");
        for (Json change : placeChanges) {
            Json place = change.optObject("place");
            Json details = place == null ? null : place.optObject("details");
            if (details != null && list(place.getList("tags"), String.class).contains("fts") && !phone.isEmpty()
                    && details.optString("phone").replaceAll("\\D", "").equals(phone)) {
                int[] counts = ftsCounts.computeIfAbsent(place.getString("id"), id -> new int[2]);
                counts[action.equals("view") ? 0 : 1]++;
                return new Json().put("status", "success").put("listing", new Json()
                        .put("id", place.getString("id")).put("name", place.getString("name"))
                        .put("views", counts[0]).put("calls", counts[1]));
            }
        }
        throw new Fail(404, "NotFound", "No listing with phone number " + form.get("phone_numuber"));
    }

    // ---------------------------------------------------------------- helpers

    private static Json read(File dir, String name) throws IOException {
        return new Json(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Json copy(Json json) {
        return new Json(json.toString());
    }

    private static List<Json> list(JsonList array) {
        return list(array, Json.class);
    }

    private static <T> List<T> list(JsonList array, Class<T> type) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(type.cast(array.get(i)));
        }
        return items;
    }

    private static Map<String, String> parsePairs(String text) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            pairs.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return pairs;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intParam(Call c, String name) {
        long value = longParam(c, name);
        if (value < 1 || value > 10000) {
            throw new Fail(400, "InvalidRequest", name + " must be between 1 and 10000");
        }
        return (int) value;
    }

    private static long longParam(Call c, String name) {
        try {
            return Long.parseLong(c.param(name));
        } catch (NumberFormatException e) {
            throw new Fail(400, "InvalidRequest", name + " must be a number");
        }
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (RuntimeException e) {
            throw new Fail(400, "InvalidRequest", "Dates must be yyyy-MM-dd: " + text);
        }
    }

    private static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String randomToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return base64Url(bytes);
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A big integer's bytes without the sign byte, as JWK wants them. */
    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    // ---------------------------------------------------------------- JSON

    @SuppressWarnings("serial")
    private static final class JsonError extends RuntimeException {
        JsonError(String message) {
            super(message);
        }
    }

    /** A JSON object in insertion order, with accessors named as org.json's, whose errors are unchecked. */
    private static final class Json {
        static final Object NULL = new Object() {
            @Override
            public String toString() {
                return "null";
            }
        };
        final Map<String, Object> map = new LinkedHashMap<>();

        Json() {
        }

        Json(String text) {
            Object value = new Parser(text).document();
            if (!(value instanceof Json)) {
                throw new JsonError("Not a JSON object: " + text);
            }
            map.putAll(((Json) value).map);
        }

        /** Like org.json, a null value removes the key. */
        Json put(String key, Object value) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
            return this;
        }

        Json putOpt(String key, Object value) {
            return value == null ? this : put(key, value);
        }

        Object opt(String key) {
            return map.get(key);
        }

        Object get(String key) {
            Object value = map.get(key);
            if (value == null) {
                throw new JsonError("No value for " + key);
            }
            return value;
        }

        boolean has(String key) {
            return map.containsKey(key);
        }

        Object remove(String key) {
            return map.remove(key);
        }

        int length() {
            return map.size();
        }

        Iterator<String> keys() {
            return map.keySet().iterator();
        }

        String getString(String key) {
            return get(key).toString();
        }

        String optString(String key) {
            return optString(key, "");
        }

        String optString(String key, String fallback) {
            Object value = map.get(key);
            return value == null || value == NULL ? fallback : value.toString();
        }

        double getDouble(String key) {
            Object value = get(key);
            try {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                throw new JsonError(key + " is not a number");
            }
        }

        long getLong(String key) {
            // org.json returns a stored Long exactly, but here every number goes through a double,
            // so a long beyond 2^53 loses its low digits; getInt, optInt and optLong go the same
            // way.
            return (long) getDouble(key);
        }

        int getInt(String key) {
            return (int) getDouble(key);
        }

        boolean getBoolean(String key) {
            if (!isBoolean(get(key))) {
                throw new JsonError(key + " is not a boolean");
            }
            return Boolean.parseBoolean(get(key).toString());
        }

        private static boolean isBoolean(Object value) {
            return value instanceof Boolean || "true".equalsIgnoreCase(String.valueOf(value))
                    || "false".equalsIgnoreCase(String.valueOf(value));
        }

        double optDouble(String key, double fallback) {
            try {
                return getDouble(key);
            } catch (JsonError e) {
                return fallback;
            }
        }

        int optInt(String key) {
            return optInt(key, 0);
        }

        int optInt(String key, int fallback) {
            return (int) optLong(key, fallback);
        }

        long optLong(String key, long fallback) {
            return (long) optDouble(key, fallback);
        }

        boolean optBoolean(String key) {
            return optBoolean(key, false);
        }

        boolean optBoolean(String key, boolean fallback) {
            return isBoolean(map.get(key)) ? Boolean.parseBoolean(map.get(key).toString()) : fallback;
        }

        Json getObject(String key) {
            return typed(get(key), Json.class, key);
        }

        Json optObject(String key) {
            return map.get(key) instanceof Json ? (Json) map.get(key) : null;
        }

        JsonList getList(String key) {
            return typed(get(key), JsonList.class, key);
        }

        JsonList optList(String key) {
            return map.get(key) instanceof JsonList ? (JsonList) map.get(key) : null;
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(write(entry.getValue()));
            }
            return out.append('}').toString();
        }
    }

    private static final class JsonList {
        final List<Object> items = new ArrayList<>();

        JsonList() {
        }

        JsonList(java.util.Collection<?> values) {
            items.addAll(values);
        }

        JsonList put(Object value) {
            items.add(value == null ? Json.NULL : value);
            return this;
        }

        int length() {
            return items.size();
        }

        Object get(int index) {
            return items.get(index);
        }

        String getString(int index) {
            return items.get(index).toString();
        }

        Json getObject(int index) {
            return typed(items.get(index), Json.class, "item " + index);
        }

        Json optObject(int index) {
            Object value = index < items.size() ? items.get(index) : null;
            return value instanceof Json ? (Json) value : null;
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder("[");
            for (Object item : items) {
                out.append(out.length() > 1 ? "," : "").append(write(item));
            }
            return out.append(']').toString();
        }
    }

    private static <T> T typed(Object value, Class<T> type, String name) {
        if (!type.isInstance(value)) {
            throw new JsonError(name + " is not a " + type.getSimpleName());
        }
        return type.cast(value);
    }

    private static String write(Object value) {
        if (value instanceof String) {
            return quote((String) value);
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new JsonError("Not a JSON number: " + number);
            }
            return number == Math.rint(number) && Math.abs(number) < 1e15 ? Long.toString((long) number) : Double.toString(number);
        }
        return value.toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    /** Reads JSON text: objects become Json, arrays JsonList, numbers Long or Double. */
    private static final class Parser {
        private final String text;
        private int at;

        Parser(String text) {
            this.text = text;
        }

        Object document() {
            Object value = value();
            if (skip() != -1) {
                throw error("Trailing text");
            }
            return value;
        }

        private int skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
            return at < text.length() ? text.charAt(at) : -1;
        }

        private JsonError error(String message) {
            return new JsonError(message + " at " + at);
        }

        private void expect(char ch) {
            if (skip() != ch) {
                throw error("Expected " + ch);
            }
            at++;
        }

        private Object value() {
            int ch = skip();
            if (ch == '{') {
                Json json = new Json();
                at++;
                if (skip() == '}') {
                    at++;
                    return json;
                }
                do {
                    if (skip() != '"') {
                        throw error("Expected a key");
                    }
                    String key = string();
                    expect(':');
                    json.map.put(key, value());
                } while (next(','));
                expect('}');
                return json;
            }
            if (ch == '[') {
                JsonList list = new JsonList();
                at++;
                if (skip() == ']') {
                    at++;
                    return list;
                }
                do {
                    list.items.add(value());
                } while (next(','));
                expect(']');
                return list;
            }
            if (ch == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? Json.NULL : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            String number = text.substring(start, at);
            try {
                return number.matches("-?\\d{1,18}") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
            } catch (NumberFormatException e) {
                throw error("Unexpected character");
            }
        }

        private boolean next(char ch) {
            if (skip() == ch) {
                at++;
                return true;
            }
            return false;
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            at++;
            while (at < text.length()) {
                char ch = text.charAt(at++);
                if (ch == '"') {
                    return out.toString();
                }
                if (ch == '\\' && at < text.length()) {
                    char escape = text.charAt(at++);
                    int index = "\"\\/bfnrt".indexOf(escape);
                    if (escape == 'u' && at + 4 <= text.length()) {
                        out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        at += 4;
                    } else if (index >= 0) {
                        out.append("\"\\/\b\f\n\r\t".charAt(index));
                    } else {
                        throw error("Bad escape");
                    }
                } else {
                    out.append(ch);
                }
            }
            throw error("Unterminated string");
        }
    }
}
