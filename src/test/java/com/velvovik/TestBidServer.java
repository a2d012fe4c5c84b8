package com.velvovik;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import com.velvovik.internal.services.Services;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bid server on 127.0.0.1 for tests, set as the mediation's bid server: records each request
 * ("path body") and bids 2.5 with an ad markup, or answers 204 (no bid) while noBid is set.
 */
public class TestBidServer implements AutoCloseable {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean noBid;
    private final HttpServer server;

    public TestBidServer() throws IOException {
        // Port 0 takes any free port; the port actually bound is read back when the bid server
        // address is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] bid = "{\"seatbid\":[{\"bid\":[{\"price\":2.5,\"adm\":\"markup\"}]}]}".getBytes(UTF_8);
            // A length of -1 sends no body, as a 204 must have none; otherwise the exact length is
            // declared.
            exchange.sendResponseHeaders(noBid ? 204 : 200, noBid ? -1 : bid.length);
            if (!noBid) exchange.getResponseBody().write(bid);
            exchange.close();
        });
        server.start();
        Services.setBidServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
