/*
 * Stand-in (stubs/) for the face verification server, a server that can't be had here. A small HTTP
 * JSON server on loopback at the address of the setting face_server_url, which the face SDK's
 * ServerUrls reads too (unset, it takes a free loopback port and sets the setting to it, before the
 * SDK first reads it). It answers the two calls of a face check session:
 * - .../identity_verification/face_verification {user_id, query_image_content (Base64)}: compares
 *   the image with the user's enrolled image, stubs/faces/<user_id>.png, and answers {rtn 0,
 *   pair_verify_similarity, pair_verify_result (0 when the similarity is 66 or more), logid}. The
 *   similarity is the correlation of the two images' grey levels on a 16 x 16 grid, 0 to 100, so
 *   the same face scores 100 and another face low. No enrolled image, or an image that doesn't
 *   decode: rtn -1 and a message.
 * - /face/v1/application/upload_user_status {topic, access_info, app}: records the status
 *   (statuses()) and answers rtn 0.
 *
 * Start: FaceServer.start(), once per process.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class FaceServer {

    private static final int GRID = 16;
    private static FaceServer running;

    private final List<JsonObject> statuses = new CopyOnWriteArrayList<JsonObject>();

    private FaceServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/", this::handle);
        server.start();
        if (port == 0) {
            System.setProperty("face_server_url", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    /** Starts the server, once; later calls give the running one. */
    public static synchronized FaceServer start() throws IOException {
        if (running == null) {
            String url = System.getProperty("face_server_url");
            running = new FaceServer(url == null ? 0 : URI.create(url).getPort());
        }
        return running;
    }

    /** The uploaded user statuses, oldest first. */
    public List<JsonObject> statuses() {
        return statuses;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = JsonParser.parseReader(in).getAsJsonObject();
            if (path.endsWith("/identity_verification/face_verification")) {
                verify(request, reply);
            } else if (path.equals("/face/v1/application/upload_user_status")) {
                statuses.add(request);
                reply.addProperty("rtn", 0);
            } else {
                reply.addProperty("rtn", -1);
                reply.addProperty("message", "no path " + path);
            }
        } catch (RuntimeException e) {
            reply.addProperty("rtn", -1);
            reply.addProperty("message", e.toString());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void verify(JsonObject request, JsonObject reply) throws IOException {
        File enrolled = new File("stubs/faces", request.get("user_id").getAsString() + ".png");
        BufferedImage query = ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(request.get("query_image_content").getAsString())));
        if (!enrolled.isFile() || query == null) {
            reply.addProperty("rtn", -1);
            reply.addProperty("message", enrolled.isFile() ? "query image unreadable" : "user not enrolled");
            return;
        }
        float similarity = similarity(grey(ImageIO.read(enrolled)), grey(query));
        reply.addProperty("rtn", 0);
        reply.addProperty("pair_verify_similarity", similarity);
        reply.addProperty("pair_verify_result", similarity >= 66 ? 0 : 1);
        reply.addProperty("logid", UUID.randomUUID().toString());
    }

    /** The image's grey levels sampled on a GRID x GRID grid. */
    private static double[] grey(BufferedImage image) {
        double[] grey = new double[GRID * GRID];
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                int rgb = image.getRGB(x * image.getWidth() / GRID, y * image.getHeight() / GRID);
                grey[y * GRID + x] = 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
            }
        }
        return grey;
    }

    /** 100 times the correlation of the two, 0 when negative or when either is flat. */
    private static float similarity(double[] a, double[] b) {
        double meanA = 0, meanB = 0;
        for (int i = 0; i < a.length; i++) {
            meanA += a[i] / a.length;
            meanB += b[i] / b.length;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - meanA) * (b[i] - meanB);
            aa += (a[i] - meanA) * (a[i] - meanA);
            bb += (b[i] - meanB) * (b[i] - meanB);
        }
        return aa == 0 || bb == 0 ? 0 : (float) Math.max(0, 100 * ab / Math.sqrt(aa * bb));
    }
}
