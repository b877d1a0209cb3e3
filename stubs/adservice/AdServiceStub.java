// Stand-in for the ad service (the SDK's servers are not rebuilt here): a loopback HTTP server that
// receives the SDK's diagnostic batches and tracker hits and keeps every request for a test or a run
// to read. A path can be set to answer with another status or after a delay.
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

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

    private final HttpServer server;
    private final List<Hit> hits = new ArrayList<>();
    private final Map<String, long[]> answers = new ConcurrentHashMap<>();

    public AdServiceStub() throws IOException {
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
        byte[] reply = (answer[0] == 200 ? "{\"code\":200}" : "{\"code\":" + answer[0] + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders((int) answer[0], reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
