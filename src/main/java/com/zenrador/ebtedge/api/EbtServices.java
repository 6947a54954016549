package com.zenrador.ebtedge.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zenrador.ebtedge.FisEbtApp;
import com.zenrador.ebtedge.R;
import com.zenrador.ebtedge.api.model.LocationRequest;
import com.zenrador.ebtedge.api.model.LocationResponse;
import com.zenrador.ebtedge.util.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import c.k;

/**
 * Calls the portal's API. Each call blocks: run it off the main thread.
 */
public final class EbtServices {

    /** System property that overrides the API's base address. */
    private static final String BASE_URL_PROPERTY = "ebt.api.url";
    private static final int TIMEOUT_MS = 15000;

    private static EbtServices instance;

    private final Gson gson = new Gson();

    private EbtServices() {
    }

    public static synchronized EbtServices getInstance() {
        if (instance == null) {
            instance = new EbtServices();
        }
        return instance;
    }

    /**
     * Signs in with a card number and PIN. On success the response carries the
     * {@code access_token} and {@code refresh_token} headers; on failure its error body
     * is JSON with a {@code message}.
     */
    public k<Object> login(String cardNumber, String pin) {
        JsonObject body = new JsonObject();
        body.addProperty("cardNumber", cardNumber);
        body.addProperty("pin", pin);
        return post(baseUrl() + "/login", Collections.<String, String>emptyMap(), body.toString(), Object.class);
    }

    /** Asks the given address for new tokens, sending the stored refresh token. */
    public k<Object> refreshToken(String url) {
        String refreshToken = new PrefsStore(FisEbtApp.getInstance()).getRefreshToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("refresh_token", refreshToken == null ? "" : refreshToken);
        return post(url, headers, null, Object.class);
    }

    /** Searches for store locations near a point. */
    public k<LocationResponse> searchLocations(LocationRequest request) {
        return post(baseUrl() + "/locations", Collections.<String, String>emptyMap(), gson.toJson(request),
                LocationResponse.class);
    }

    private String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = FisEbtApp.getInstance().getString(R.string.api_base_url);
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * POSTs a JSON body (or none) and returns the exchange: on success the body parsed as
     * the given type (as text for Object), on failure the error text. An exchange that
     * could not be made at all has status 0 and neither body nor error text.
     */
    private <T> k<T> post(String url, Map<String, String> headers, String body, Class<T> type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/json");
            }
            // Not in streaming mode: in it the JDK's connection drops the body of a 401.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                if (body != null) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }

            int code = connection.getResponseCode();
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                    responseHeaders.put(field.getKey(), field.getValue().get(0));
                }
            }

            boolean success = code >= 200 && code < 300;
            String text = readText(success ? connection.getInputStream() : connection.getErrorStream());
            if (!success) {
                return new k<>(code, responseHeaders, null, text);
            }
            return new k<>(code, responseHeaders, parse(text, type), null);
        } catch (IOException e) {
            return new k<>(0, null, null, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The body as the given type: the text itself for Object, null when it isn't valid JSON. */
    private <T> T parse(String text, Class<T> type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (type == Object.class) {
            return type.cast(text);
        }
        try {
            return gson.fromJson(text, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
