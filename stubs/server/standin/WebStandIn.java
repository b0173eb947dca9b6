package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the web services the app calls (SoundCloud's api and api-v2, the iTunes top-songs
 * feed), which can't be reached here. It answers on 127.0.0.2, ports 80 and 443, from web.json;
 * surefire's argLine maps the services' hosts there (-Djdk.net.hosts.file=stubs/hosts) and trusts
 * its certificate (-Djavax.net.ssl.trustStore=stubs/standin.p12, also its key). Uses org.json, so
 * it runs under Robolectric.
 */
public class WebStandIn implements HttpHandler {
    private static final String MEDIA = "https://api-v2.soundcloud.com/";
    private static final Pattern STREAM = Pattern.compile("/tracks/(\\d+)/stream");
    private static final Pattern FILE = Pattern.compile("/(media|artworks)/(\\d+)\\.(mp3|jpg)");
    private static final Pattern TOP = Pattern.compile("/\\w*/rss/topsongs/limit=(\\d+)/json");
    private static List<JSONObject> tracks;

    /**
     * Starts the server once per JVM. If the ports are taken, the server of another Robolectric
     * sandbox or test JVM answers the same.
     */
    public static synchronized void start() throws Exception {
        if (tracks != null) {
            return;
        }
        JSONArray data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/web.json")),
                StandardCharsets.UTF_8)).getJSONArray("tracks");
        tracks = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject track = data.getJSONObject(i);
            tracks.add(track.put("artwork_url", MEDIA + "artworks/" + track.getLong("id") + ".jpg"));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        InetAddress address = InetAddress.getByName("127.0.0.2");
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress(address, 80), 0), https}) {
                server.createContext("/", new WebStandIn());
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        } catch (BindException e) {
            // already served
        }
    }

    /** The audio bytes of a track, null for an unknown id. */
    public static byte[] audio(long id) {
        JSONObject track = find(id);
        // Returns audio_kb KiB of patterned filler, not encoded audio like the files behind
        // SoundCloud's media URLs.
        return track == null ? null : bytes(id, track.optInt("audio_kb") * 1024);
    }

    /** The artwork bytes of a track, null for an unknown id. */
    public static byte[] artwork(long id) {
        // Always 2048 filler bytes, not a JPEG image like the ones SoundCloud's artwork URLs
        // return.
        return find(id) == null ? null : bytes(id + 1, 2048);
    }

    private static byte[] bytes(long seed, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (seed + i * 7);
        }
        return bytes;
    }

    private static JSONObject find(long id) {
        for (JSONObject track : tracks) {
            if (track.optLong("id") == id) {
                return track;
            }
        }
        return null;
    }

    private static List<JSONObject> select(String query, String genre, Map<String, String> params) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject track : tracks) {
            if ((query == null || track.optString("title").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
                    && (genre == null || track.optString("genre").equals(genre))) {
                found.add(track);
            }
        }
        if ("top".equals(params.get("kind"))) {
            found.sort(Comparator.comparingLong(track -> -track.optLong("playback_count")));
        }
        int offset = Math.min(Integer.parseInt(params.get("offset")), found.size());
        return found.subList(offset, Math.min(offset + Integer.parseInt(params.get("limit")), found.size()));
    }

    private static JSONObject label(String label) throws JSONException {
        return new JSONObject().put("label", label);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        // Every parameter other than q, genres, genre, kind, offset and limit is ignored,
        // client_id included, which the real SoundCloud api requires.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        Matcher matcher;
        byte[] body = null;
        if (path.equals("/tracks.json")) {
            body = new JSONArray(select(params.get("q"), params.get("genres"), params)).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/charts")) {
            JSONArray collection = new JSONArray();
            for (JSONObject track : select(null, params.get("genre").replace("soundcloud:genres:", ""), params)) {
                collection.put(new JSONObject().put("track", track));
            }
            String next = MEDIA + "charts?" + query.replace("offset=" + params.get("offset"), "offset="
                    + (Integer.parseInt(params.get("offset")) + Integer.parseInt(params.get("limit"))));
            body = new JSONObject().put("collection", collection).put("next_href", next).toString().getBytes(StandardCharsets.UTF_8);
        } else if ((matcher = STREAM.matcher(path)).matches() && find(Long.parseLong(matcher.group(1))) != null) {
            exchange.getResponseHeaders().set("Location", MEDIA + "media/" + matcher.group(1) + ".mp3");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if ((matcher = FILE.matcher(path)).matches()) {
            long id = Long.parseLong(matcher.group(2));
            body = matcher.group(1).equals("media") ? audio(id) : artwork(id);
        } else if ((matcher = TOP.matcher(path)).matches()) {
            JSONArray entries = new JSONArray();
            // The country segment of the iTunes path is ignored, so every storefront gets the
            // first tracks in web.json order, not a sales chart.
            for (JSONObject track : tracks.subList(0, Math.min(Integer.parseInt(matcher.group(1)), tracks.size()))) {
                // Each entry has only a name, an artist and one image label, where the real feed
                // gives more fields and several image sizes.
                entries.put(new JSONObject().put("im:name", label(track.getString("title")))
                        .put("im:artist", label(track.getString("artist")))
                        .put("im:image", new JSONArray().put(label(track.getString("artwork_url")))));
            }
            body = new JSONObject().put("feed", new JSONObject().put("entry", entries)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
