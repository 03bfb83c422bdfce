// Part of the backend stand-in (see BackendServer): the Kingsoft cloud's upload endpoint, which uploader.CloudUploader
// sends to. PUT /ks3/<key> keeps the bytes under the key in the cloud's bucket, prints
// `[backend] CLOUD <bucket>/<key> <bytes> <md5>` and answers as the cloud answers a finished upload (XML
// CompleteMultipartUploadResult: Location, Bucket, Key, ETag); GET /ks3/<key> serves the bytes back.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class Cloud implements BackendServer.Module {
    static final String BUCKET = "qfd-course";
    /** uploaded objects by key */
    private final Map<String, byte[]> objects = new HashMap<>();

    /** The cloud speaks no envelope: its requests come through serve. */
    @Override
    public JsonObject answer(String api, JsonObject req, String token, String base) {
        return null;
    }

    void serve(HttpExchange ex, String key) throws IOException {
        byte[] answer;
        String type;
        int status = 200;
        synchronized (objects) {
            if ("PUT".equals(ex.getRequestMethod()) && !key.isEmpty()) {
                byte[] bytes = ex.getRequestBody().readAllBytes();
                objects.put(key, bytes);
                String etag = md5(bytes);
                System.out.println("[backend] CLOUD " + BUCKET + "/" + key + " " + bytes.length + " " + etag);
                answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CompleteMultipartUploadResult>"
                        + "<Location>http://" + ex.getRequestHeaders().getFirst("Host") + "/ks3/" + key + "</Location>"
                        + "<Bucket>" + BUCKET + "</Bucket><Key>" + key + "</Key><ETag>\"" + etag + "\"</ETag>"
                        + "</CompleteMultipartUploadResult>").getBytes(StandardCharsets.UTF_8);
                type = "application/xml";
            } else if (objects.containsKey(key)) {
                answer = objects.get(key);
                type = "application/octet-stream";
            } else {
                answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code><Key>" + key
                        + "</Key></Error>").getBytes(StandardCharsets.UTF_8);
                type = "application/xml";
                status = 404;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
