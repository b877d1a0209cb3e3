// Stand-in for the ad service (the SDK's servers are not rebuilt here): a loopback HTTP server that
// answers the SDK's ad requests (POST /ad/request) from the small list of ads in stubs/adservice/ads.json,
// serves the images and videos the ads name from stubs/adservice/media and a placeholder package for
// their downloads (/apk/...), and receives diagnostic batches and tracker hits. It keeps every request for a test or a run to read. A path can be set to answer with another
// status or after a delay.
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServiceStub {

    /** One request as it arrived. */
    public static final class Hit {
        public final String method;
        public final String path;
        public final String userAgent;
        public final String body;

        Hit(String method, String path, String userAgent, String body) {
            this.method = method;
            this.path = path;
            this.userAgent = userAgent;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    static final File HOME = new File("stubs/adservice");

    /** Seconds an ad stays valid (adBaseInfo.expirationTime). */
    public volatile int ttlSeconds = 1800;
    /** Minutes of a device block to answer with; 0 answers without a block. */
    public volatile int blockMinutes;
    private final JSONObject catalogue;
    private final Map<String, Integer> served = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final List<Hit> hits = new ArrayList<>();
    private final Map<String, long[]> answers = new ConcurrentHashMap<>();

    public AdServiceStub() throws IOException {
        try {
            catalogue = new JSONObject(new String(Files.readAllBytes(new File(HOME, "ads.json").toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The address to point the SDK at, e.g. http://127.0.0.1:40123 */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Requests whose path starts with prefix answer with status after delayMs. */
    public void answer(String prefix, int status, long delayMs) {
        answers.put(prefix, new long[] {status, delayMs});
    }

    public synchronized List<Hit> hits(String prefix) {
        List<Hit> matching = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.startsWith(prefix)) matching.add(hit);
        }
        return matching;
    }

    /** Waits up to timeoutMs until count requests under prefix have arrived. */
    public synchronized List<Hit> await(String prefix, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (hits(prefix).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return hits(prefix);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            hits.add(new Hit(exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("User-Agent"), body));
            notifyAll();
        }
        long[] answer = {200, 0};
        for (Map.Entry<String, long[]> e : answers.entrySet()) {
            if (path.startsWith(e.getKey())) answer = e.getValue();
        }
        try {
            Thread.sleep(answer[1]);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] reply;
        int status = (int) answer[0];
        File media = new File(HOME, path.replaceFirst("^/", "").replaceFirst("\\?.*", ""));
        if (status == 200 && path.equals("/ad/request")) {
            reply = adAnswer(body).getBytes(StandardCharsets.UTF_8);
        } else if (status == 200 && path.startsWith("/media/")) {
            if (media.isFile()) {
                reply = Files.readAllBytes(media.toPath());
            } else {
                status = 404;
                reply = new byte[0];
            }
        } else if (status == 200 && path.startsWith("/apk/")) {
            reply = new byte[64 * 1024]; // a download of the size of a small package
        } else {
            reply = ("{\"code\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** An ad of the requested slot's type, or no fill for a slot it does not know or a floor above its price. */
    private String adAnswer(String body) {
        try {
            JSONObject request = new JSONObject(body);
            JSONObject answer = new JSONObject().put("requestId", UUID.randomUUID().toString());
            if (blockMinutes > 0) answer.put("blockDeviceId", true).put("nbt", blockMinutes);
            String type = catalogue.getJSONObject("slots").optString(request.optString("slotId"), "");
            JSONArray ads = catalogue.getJSONObject("ads").optJSONArray(type);
            if (!type.equals(request.optString("adType")) || ads == null) {
                return answer.put("code", 204).put("message", "no fill").put("data", new JSONArray()).toString();
            }
            int turn = served.merge(type, 1, Integer::sum) - 1;
            JSONObject ad = ads.getJSONObject(turn % ads.length());
            if (ad.getInt("price") < request.optInt("floor")) {
                return answer.put("code", 204).put("message", "no fill (below floor)").put("data", new JSONArray()).toString();
            }
            return answer.put("code", 200).put("data", new JSONArray().put(item(ad))).toString();
        } catch (JSONException e) {
            return "{\"code\":400,\"message\":\"bad request\"}";
        }
    }

    /** The ad in the shape the SDK reads: adBaseInfo, adMaterialInfo.materialFeature[], adConversionInfo. */
    private JSONObject item(JSONObject ad) throws JSONException {
        String id = ad.getString("id");
        JSONObject base = new JSONObject().put("adTitle", ad.getString("title")).put("adDescription", ad.getString("description"))
                .put("adActionDescription", ad.getString("action")).put("appName", ad.optString("app", ad.getString("title")))
                .put("expirationTime", ttlSeconds).put("shake", ad.optInt("shake")).put("shakeGrade", ad.optInt("shake"))
                .put("convUrl", new JSONObject()
                        .put("show", new JSONArray().put(base() + "/track/show?ad=" + id + "&price=__PRICE__"))
                        .put("click", new JSONArray().put(base() + "/track/click?ad=" + id)));
        JSONArray features = new JSONArray();
        JSONArray size = ad.getJSONArray("size");
        JSONArray images = ad.getJSONArray("images");
        if (ad.has("video")) {
            features.put(new JSONObject().put("featureType", 1).put("materialUrl", base() + "/media/" + ad.getString("video"))
                    .put("coverUrl", base() + "/media/" + images.getString(0)).put("videoDuration", ad.getInt("duration"))
                    .put("materialSize", new JSONObject().put("width", size.getInt(0)).put("height", size.getInt(1))));
        } else {
            for (int i = 0; i < images.length(); i++) {
                features.put(new JSONObject().put("featureType", 2).put("materialUrl", base() + "/media/" + images.getString(i))
                        .put("materialSize", new JSONObject().put("width", size.getInt(0)).put("height", size.getInt(1))));
            }
        }
        JSONObject conversion = new JSONObject().put("deeplinkUrl", ad.optString("deeplink", ""));
        if (ad.has("download")) conversion.put("appDownloadUrl", base() + "/" + ad.getString("download"));
        if (ad.has("landing")) conversion.put("landingUrl", base() + "/" + ad.getString("landing"));
        return new JSONObject().put("price", ad.getInt("price")).put("cid", id).put("adBaseInfo", base)
                .put("adMaterialInfo", new JSONObject().put("materialFeature", features)).put("adConversionInfo", conversion);
    }
}
