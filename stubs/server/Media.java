// Part of the stand-in for the app's backend (see StandInServer): the media it serves.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * The media the player and the download jobs fetch, all made in memory (no real video: segments
 * and files are byte blobs of the right kind and size):
 * HLS VOD playlists media/vod|sd|hd/index.m3u8 (5 segments), the master media/master.m3u8 (sd and hd
 * variants), media/aes/index.m3u8 (AES-128, key media/aes/key.bin, IV = segment number, the key
 * line repeated before segment 3, segment 4 clear after METHOD=NONE), the live playlist
 * media/live/index.m3u8 (one more segment every 2 s, no end); plain files with Range support
 * media/movie.mp4, media/clip.mp4, media/update.apk, media/sample.torrent (the two mp4 files, web
 * seed media/sample/...), answered ?wait=MS later; media/item.json (a PlayerItem as JSON, by
 * ?media= or by a token from a POST to media/token), media/page.html (a web player page that sets
 * a cookie and shows the one it got), media/ad.html, media/pic/NAME.png and media/redirect?to=PATH
 * (302).
 */
final class Media {
    private static final int VOD_SEGMENTS = 5;
    private static final int SEGMENT_SECONDS = 2;
    private static final int LIVE_FIRST_SEGMENTS = 3;
    private static final int PIECE_LENGTH = 64 * 1024;
    private static final Pattern HLS = Pattern.compile("/media/(vod|sd|hd|aes|live)/(index\\.m3u8|key\\.bin|seg(\\d+)\\.ts)");
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";

    private final String host;
    private final long started = System.currentTimeMillis();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] key = new byte[16];
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    Media(String host) {
        this.host = host;
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i * 17 + 3);
        }
        files.put("movie.mp4", mp4(1024 * 1024, 7));
        files.put("clip.mp4", mp4(256 * 1024, 13));
        files.put("update.apk", apk());
        files.put("sample.torrent", torrent("movie.mp4", "clip.mp4"));
    }

    Response serve(NanoHTTPD.IHTTPSession session, Map<String, String> params, String body) {
        String path = session.getUri();
        switch (path) {
            case "/media/master.m3u8":
                return playlist("#EXTM3U\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nsd/index.m3u8\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhd/index.m3u8\n");
            case "/media/item.json":
                return item(params.containsKey("token") ? tokens.get(params.get("token")) : params.get("media"));
            case "/media/token":
                return token(body == null ? params.get("media") : JSON.parseObject(body).getString("media"));
            case "/media/page.html":
                Response page = NanoHTTPD.newFixedLengthResponse(Status.OK, HTML_TYPE, "<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"><title>在线播放</title></head><body>"
                        + "<!-- cookie: " + session.getHeaders().get("cookie") + " -->"
                        + "<video src=\"" + host + "media/vod/index.m3u8\" controls autoplay width=\"100%\"></video>"
                        + "<img src=\"" + host + "media/ad/banner.png\" width=\"100%\"></body></html>");
                page.addHeader("Set-Cookie", "sid=1; Path=/; HttpOnly");
                return page;
            case "/media/ad.html":
                return NanoHTTPD.newFixedLengthResponse(Status.OK, HTML_TYPE, "<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"></head><body style=\"margin:0\">"
                        + "<img src=\"" + host + "media/pic/ad.png\" width=\"100%\"><p>新片上线 抢先看</p></body></html>");
            case "/media/redirect":
                return redirect(params.get("to"));
        }
        Matcher hls = HLS.matcher(path);
        if (hls.matches()) {
            return hls(hls.group(1), hls.group(2), hls.group(3));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ((path.startsWith("/media/pic/") || path.startsWith("/media/ad/")) && name.endsWith(".png")) {
            byte[] png = pictures.computeIfAbsent(name, Media::png);
            return NanoHTTPD.newFixedLengthResponse(Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
        }
        if (files.containsKey(name) && (path.equals("/media/" + name) || path.equals("/media/sample/" + name))) {
            try {
                Thread.sleep(Long.parseLong(params.getOrDefault("wait", "0")));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return file(session, name);
        }
        return notFound();
    }

    // ---- HLS ----

    private Response hls(String dir, String file, String segment) {
        boolean live = dir.equals("live");
        int count = live ? LIVE_FIRST_SEGMENTS + (int) ((System.currentTimeMillis() - started) / (SEGMENT_SECONDS * 1000L)) : VOD_SEGMENTS;
        if (file.equals("index.m3u8")) {
            StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            if (!live) {
                text.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
            }
            if (dir.equals("aes")) {
                text.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n");
            }
            for (int i = 0; i < count; i++) {
                if (dir.equals("aes") && i == 3) {
                    text.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n");
                } else if (dir.equals("aes") && i == 4) {
                    text.append("#EXT-X-KEY:METHOD=NONE\n");
                }
                text.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".ts\n");
            }
            if (!live) {
                text.append("#EXT-X-ENDLIST\n");
            }
            return playlist(text.toString());
        }
        if (file.equals("key.bin")) {
            return dir.equals("aes") ? bytes("application/octet-stream", key) : notFound();
        }
        int index = Integer.parseInt(segment);
        if (index >= count) {
            return notFound();
        }
        byte[] ts = segment(dir, index);
        return bytes("video/mp2t", dir.equals("aes") && index < 4 ? encrypt(ts, index) : ts);
    }

    /** MPEG-TS sized blob: 188-byte packets starting with the sync byte 0x47. */
    private static byte[] segment(String dir, int index) {
        int packets = dir.equals("hd") ? 100 : 50;
        byte[] ts = new byte[packets * 188];
        for (int p = 0; p < packets; p++) {
            int at = p * 188;
            ts[at] = 0x47;
            ts[at + 1] = 0x01;
            ts[at + 3] = (byte) (0x10 | (p & 0x0f));
            for (int i = 4; i < 188; i++) {
                ts[at + i] = (byte) (index * 31 + p + i + dir.length());
            }
        }
        return ts;
    }

    /** AES-128-CBC with PKCS7 padding; without an IV attribute HLS takes the segment's sequence number. */
    private byte[] encrypt(byte[] ts, int sequence) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = ByteBuffer.allocate(16).putLong(8, sequence).array();
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(ts);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response playlist(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        return bytes("application/vnd.apple.mpegurl", body);
    }

    // ---- player items ----

    private String mediaUrl(String media) {
        if ("movie".equals(media)) {
            return host + "media/movie.mp4";
        }
        if (media != null && media.matches("vod|sd|hd|aes|live")) {
            return host + "media/" + media + "/index.m3u8";
        }
        return null;
    }

    /** A PlayerItem (player_type 0) for one of the media above. */
    private Response item(String media) {
        String url = mediaUrl(media);
        if (url == null) {
            return notFound();
        }
        JSONObject item = new JSONObject(true);
        item.put("title", media);
        item.put("url", url);
        item.put("player_type", 0);
        return NanoHTTPD.newFixedLengthResponse(Status.OK, JSON_TYPE, item.toJSONString());
    }

    /** The first step of a type-8 source: answers the query the app appends to media/item.json. */
    private Response token(String media) {
        if (mediaUrl(media) == null) {
            return NanoHTTPD.newFixedLengthResponse(Status.BAD_REQUEST, "text/plain", "unknown media");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, media);
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "text/plain", "?token=" + token);
    }

    private Response redirect(String to) {
        if (to == null) {
            return notFound();
        }
        Response response = NanoHTTPD.newFixedLengthResponse(Status.FOUND, "text/plain", "");
        response.addHeader("Location", to.startsWith("/") ? host + to.substring(1) : to);
        return response;
    }

    // ---- files ----

    /** A whole file (200) or, for "Range: bytes=a-b", "a-" or "-n", one part of it (206). */
    private Response file(NanoHTTPD.IHTTPSession session, String name) {
        byte[] data = files.get(name);
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/x-bittorrent";
        String range = session.getHeaders().get("range");
        long from = 0;
        long to = data.length - 1;
        Response response;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring(6).trim().split("-", 2);
            try {
                if (ends[0].isEmpty()) {
                    from = Math.max(0, data.length - Long.parseLong(ends[1]));
                } else {
                    from = Long.parseLong(ends[0]);
                    if (!ends[1].isEmpty()) {
                        to = Math.min(to, Long.parseLong(ends[1]));
                    }
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                from = data.length;
            }
            if (from >= data.length || from > to) {
                response = NanoHTTPD.newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                response.addHeader("Content-Range", "bytes */" + data.length);
                return response;
            }
            response = NanoHTTPD.newFixedLengthResponse(Status.PARTIAL_CONTENT, type,
                    new ByteArrayInputStream(data, (int) from, (int) (to - from + 1)), to - from + 1);
            response.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        } else {
            response = NanoHTTPD.newFixedLengthResponse(Status.OK, type, new ByteArrayInputStream(data), data.length);
        }
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
        return response;
    }

    /** An mp4-sized blob that starts with an "ftyp" box. */
    private static byte[] mp4(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * seed + (i >> 10));
        }
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, data, 0, ftyp.length);
        return data;
    }

    /** A zip in the place of the update APK. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A two-file torrent "sample" over the given files, with this server as its web seed. */
    private byte[] torrent(String... names) {
        List<Object> list = new ArrayList<>();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String name : names) {
            Map<String, Object> file = new TreeMap<>();
            file.put("length", (long) files.get(name).length);
            file.put("path", Collections.singletonList(name));
            list.add(file);
            all.write(files.get(name), 0, files.get(name).length);
        }
        byte[] content = all.toByteArray();
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        try {
            for (int at = 0; at < content.length; at += PIECE_LENGTH) {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(content, at, Math.min(PIECE_LENGTH, content.length - at));
                pieces.write(sha1.digest());
            }
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> info = new TreeMap<>();
        info.put("files", list);
        info.put("name", "sample");
        info.put("piece length", (long) PIECE_LENGTH);
        info.put("pieces", pieces.toByteArray());
        Map<String, Object> torrent = new TreeMap<>();
        torrent.put("created by", "stand-in server");
        torrent.put("info", info);
        torrent.put("url-list", host + "media/");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bencode(torrent, out);
        return out.toByteArray();
    }

    private static void bencode(Object value, ByteArrayOutputStream out) {
        if (value instanceof String) {
            bencode(((String) value).getBytes(StandardCharsets.UTF_8), out);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.writeBytes((bytes.length + ":").getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(bytes);
        } else if (value instanceof Long) {
            out.writeBytes(("i" + value + "e").getBytes(StandardCharsets.US_ASCII));
        } else if (value instanceof List) {
            out.write('l');
            for (Object item : (List<?>) value) {
                bencode(item, out);
            }
            out.write('e');
        } else {
            // a TreeMap, so the keys come sorted as bencoding wants
            out.write('d');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                bencode(entry.getKey(), out);
                bencode(entry.getValue(), out);
            }
            out.write('e');
        }
    }

    /** A one-colour PNG: posters (v1.png, s2.png) 120x160, slides 320x160, others 64x64. */
    private static byte[] png(String name) {
        int width = name.startsWith("slide") ? 320 : name.matches("[vs]\\d+\\.png") ? 120 : 64;
        int height = name.startsWith("slide") || width == 120 ? 160 : 64;
        int rgb = 0x303030 + (name.hashCode() & 0x9f9f9f);
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (1 + width * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(typeBytes);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static Response bytes(String type, byte[] body) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, type, new ByteArrayInputStream(body), body.length);
    }

    private static Response notFound() {
        return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "not found");
    }
}
