// Stand-in for the EBT card portal's API, for runs and tests on this machine only
// (binds 127.0.0.1). It is test-side code and is NOT shipped with the app.
// Its data (cards and stores) comes from portal-data.json on the classpath.
package portalapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PortalApiServer {
    /**
     * One message for an unknown card, a wrong PIN and an unreadable body, so a reply never shows
     * which of these failed.
     */
    static final String BAD_LOGIN = "The card number or PIN you entered is incorrect.";
    /**
     * NEARBY_KM is the radius for a search with no term. SAME_PLACE_KM decides whether the caller
     * already stands at a searched city or zip code.
     */
    static final double NEARBY_KM = 50.0, SAME_PLACE_KM = 1.0;

    static final class Card { String cardNumber; String pin; }
    static final class Location {
        String locationName, address, city, state, zipCode;
        Double latitude, longitude;
    }
    static final class Data { List<Card> cards = new ArrayList<>(); List<Location> stores = new ArrayList<>(); }
    static final class LoginRequest { String cardNumber; String pin; }
    /**
     * The coordinates are boxed so that a missing key stays null and can be rejected with 400.
     */
    static final class LocationsRequest { Double latitude, longitude; String searchTerm; }
    static final class LocationsResponse { List<Location> locations; LocationsResponse(List<Location> l) { locations = l; } }
    static final class Message { String message; Message(String m) { message = m; } }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final HttpServer http;

    private PortalApiServer(Data data) throws IOException {
        this.data = data;
        // Port 0 lets the system choose a free port, which url reads back. Backlog 0 asks for the
        // system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context for "/" catches every path, so handle does all the routing.
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port, loads portal-data.json from the classpath and starts serving. */
    public static PortalApiServer start() {
        // A relative resource name resolves against this class's package, so the file must sit
        // beside PortalApiServer on the classpath.
        try (InputStream in = PortalApiServer.class.getResourceAsStream("portal-data.json")) {
            if (in == null) throw new IllegalStateException("portal-data.json not found on the classpath");
            Data data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            PortalApiServer server = new PortalApiServer(data);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        // The exchange is closed when the handler returns or throws, whichever branch replied.
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            // Any method other than POST gets 404, the same as an unknown path.
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 404, new Message("Not found")); return; }
            switch (path) {
                case "/login": login(ex, body); break;
                case "/refresh": refresh(ex); break;
                case "/locations": locations(ex, body); break;
                default: send(ex, 404, new Message("Not found"));
            }
        }
    }

    private void login(HttpExchange ex, String body) throws IOException {
        LoginRequest req = parse(body, LoginRequest.class);
        // An empty body parses to null and fails here with 401, like a wrong PIN.
        boolean ok = req != null && req.cardNumber != null && req.pin != null
                && data.cards.stream().anyMatch(c -> c.cardNumber.equals(req.cardNumber) && c.pin.equals(req.pin));
        if (!ok) { send(ex, 401, new Message(BAD_LOGIN)); return; }
        String refresh = UUID.randomUUID().toString();
        refreshTokens.add(refresh);
        // Both tokens travel as response headers, and the body is just {}. The access token is not
        // stored, so no endpoint here checks it.
        ex.getResponseHeaders().set("access_token", UUID.randomUUID().toString());
        ex.getResponseHeaders().set("refresh_token", refresh);
        send(ex, 200, Map.of());
    }

    private void refresh(HttpExchange ex) throws IOException {
        // The refresh token is read from a request header, not from the body. The body is never
        // parsed.
        String token = ex.getRequestHeaders().getFirst("refresh_token");
        if (token == null || !refreshTokens.contains(token)) {
            send(ex, 401, new Message("Your session has expired. Please log in again."));
            return;
        }
        ex.getResponseHeaders().set("access_token", UUID.randomUUID().toString());
        send(ex, 200, Map.of());
    }

    private void locations(HttpExchange ex, String body) throws IOException {
        LocationsRequest req = parse(body, LocationsRequest.class);
        if (req == null || req.latitude == null || req.longitude == null) {
            send(ex, 400, new Message("Bad request: expected JSON with latitude and longitude."));
            return;
        }
        double lat = req.latitude, lon = req.longitude;
        // A term of only spaces becomes empty and is handled as no term.
        String term = req.searchTerm == null ? "" : req.searchTerm.trim().toLowerCase(Locale.ROOT);
        List<Location> result = new ArrayList<>();
        if (term.isEmpty()) {
            for (Location s : data.stores) if (km(lat, lon, s.latitude, s.longitude) <= NEARBY_KM) result.add(s);
        } else {
            for (Location s : data.stores)
                if (s.locationName != null && s.locationName.toLowerCase(Locale.ROOT).contains(term)) result.add(s);
            // Store names are matched first. City or zip code are tried only when no name contains
            // the term, and these must match whole, ignoring case.
            if (result.isEmpty()) {
                List<Location> place = new ArrayList<>();
                for (Location s : data.stores)
                    if (term.equalsIgnoreCase(s.city.trim()) || term.equalsIgnoreCase(s.zipCode.trim())) place.add(s);
                if (!place.isEmpty()) {
                    // The centre is the mean of the matched stores. orElse is never reached,
                    // because place is not empty here.
                    double cLat = place.stream().mapToDouble(s -> s.latitude).average().orElse(0);
                    double cLon = place.stream().mapToDouble(s -> s.longitude).average().orElse(0);
                    // A caller more than 1 km from that centre gets one store with no name at the
                    // centre, so the client can search again from there. A caller within 1 km gets
                    // the stores themselves.
                    if (km(lat, lon, cLat, cLon) > SAME_PLACE_KM) {
                        Location centre = new Location();           // no name: "search again here"
                        centre.city = place.get(0).city;
                        centre.state = place.get(0).state;
                        centre.zipCode = place.get(0).zipCode;
                        centre.latitude = cLat;
                        centre.longitude = cLon;
                        send(ex, 200, new LocationsResponse(List.of(centre)));
                        return;
                    }
                    result.addAll(place);
                }
            }
        }
        // Nearest first, measured from the caller. A caller at (0,0) gets a store 1° north (about
        // 111 km) after one 0.5° north.
        result.sort(Comparator.comparingDouble(s -> km(lat, lon, s.latitude, s.longitude)));
        send(ex, 200, new LocationsResponse(result));
    }

    /** Haversine distance in kilometres. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // 6371 is the Earth's mean radius in km. The min keeps rounding from pushing asin past 1
        // and giving NaN. For one degree of latitude, dLat is 0.01745, asin(0.008727) gives
        // 0.008727, and 2·6371·0.008727 is about 111.2 km.
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The parsed body, or null when it is empty or not the expected JSON. */
    private <T> T parse(String body, Class<T> type) {
        // Gson throws a RuntimeException on malformed JSON, and it is turned into null here. An
        // empty body already gives null.
        try { return gson.fromJson(body, type); } catch (RuntimeException e) { return null; }
    }

    private void send(HttpExchange ex, int status, Object payload) throws IOException {
        byte[] bytes = gson.toJson(payload).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The byte count is known before writing, so the reply is sent with a fixed
        // Content-Length.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
