/*
 * Stand-in for the ad service's tracking endpoint, which is not rebuilt: an HTTP server on
 * 127.0.0.1 and a free port that answers every request and records the paths it was asked for.
 */
package tracking;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackingServer implements AutoCloseable {
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The paths recorded so far, once there are at least count of them or 5 s have passed.
     */
    public List<String> paths(int count) throws InterruptedException {
        for (int i = 0; i < 100 && paths.size() < count; i++) {
            Thread.sleep(50);
        }
        return new ArrayList<>(paths);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
