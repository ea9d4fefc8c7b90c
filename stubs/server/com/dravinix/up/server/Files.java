// Stand-in for the app's file hosts (audio, images) and its Qiniu upload host, served by UpServer.
package com.dravinix.up.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Audio (one generated WAV for each audio of the catalogue, with Range), images (uploaded ones by key,
 * else the seed's art by file name, else 404), Qiniu-style multipart uploads and plain HTML pages.
 */
class Files {

    /** A 2-second 440 Hz tone, 8 kHz 16-bit mono PCM WAV. */
    static byte[] makeWav() {
        int rate = 8000;
        int samples = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return b.array();
    }

    /** GET/HEAD with "Range: bytes=N-" or "bytes=N-M" answered 206. */
    static void audio(HttpExchange ex, byte[] audio) throws IOException {
        int from = 0;
        int to = audio.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        int status = 200;
        if (m != null && m.matches()) {
            // An empty first number leaves from at 0, so "bytes=-500" serves bytes 0 to 500 here,
            // unlike the HTTP range standard (RFC 7233), where it asks for the last 500 bytes.
            if (!m.group(1).isEmpty()) from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + audio.length);
                UpServer.send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + audio.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        int length = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(audio, from, length);
        }
    }

    static void image(HttpExchange ex, Store store, String key) throws IOException {
        byte[] bytes = store.uploads.get(key);
        if (bytes == null) bytes = store.art.get(key);
        if (bytes == null) {
            UpServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        UpServer.send(ex, 200, bytes.length > 3 && bytes[0] == (byte) 0xff ? "image/jpeg" : "image/png", bytes);
    }

    /** multipart/form-data with fields token, key and file; answers {"key","hash"} like Qiniu. */
    static void upload(HttpExchange ex, Store store) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (bm == null || !bm.find()) {
            UpServer.send(ex, 400, "application/json", "{\"error\":\"multipart form expected\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, byte[]> parts = multipart(UpServer.readAll(ex.getRequestBody()), bm.group(1));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        String answer;
        int status;
        synchronized (store) {
            // The token is only looked up in store.uploadTokens and checked against its deadline,
            // unlike Qiniu, which verifies the signed upload policy carried inside the token.
            Long deadline = store.uploadTokens.get(token);
            if (deadline == null || deadline < Store.now()) {
                status = 401;
                answer = "{\"error\":\"bad token\"}";
            } else if (file == null) {
                status = 400;
                answer = "{\"error\":\"file is empty\"}";
            } else {
                String hash = Base64.getUrlEncoder().withoutPadding()
                        .encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
                String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
                store.uploads.put(key, file);
                status = 200;
                answer = UpServer.obj("key", key, "hash", hash).toString();
            }
        }
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        UpServer.send(ex, status, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                int contentEnd = next - 2; // the CRLF before the delimiter
                if (nm.find() && contentEnd >= headerEnd + 4) {
                    byte[] content = new byte[contentEnd - headerEnd - 4];
                    System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                    parts.put(nm.group(1), content);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The web pages the app opens (licence, agreement, refund survey, share links). */
    static void page(HttpExchange ex, String path) throws IOException {
        String body;
        if (path.endsWith("/question/refund")) {
            body = "<h3>退款原因</h3><p><a id=\"submit\" href=\"js://webview?"
                    + "%7B%22reason%22%3A%22%E4%B8%8D%E6%83%B3%E5%AD%A6%E4%BA%86%22%7D\">提交</a></p>";
        } else if (path.endsWith("/misc/license")) {
            body = "<h3>用户许可协议</h3><p>本应用仅供学习使用。</p>";
        } else if (path.endsWith("/misc/service-pact")) {
            body = "<h3>服务条款</h3><p>使用本服务即表示同意以下条款。</p>";
        } else if (path.startsWith("/share/") || path.startsWith("/display/")) {
            body = "<h3>Up</h3><p>" + path + "</p>";
        } else {
            UpServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        UpServer.send(ex, 200, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }
}
