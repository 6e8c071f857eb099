/*
 * Part of the stand-ins for the two download engines the app drives (see HttpTask): reads a
 * .torrent file (bencode) for its info hash, its file list and its web seeds (BEP 19 "url-list"),
 * the plain http(s) addresses a torrent's files can be fetched from.
 */
package com.xunlei.downloadlib;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TorrentMeta {
    /** SHA-1 of the bencoded info dictionary, 40 upper-case hex digits. */
    public String infoHash;
    /** Path of each file inside the torrent, its parts joined by "/". */
    public final List<String> paths = new ArrayList<>();
    public final List<Long> sizes = new ArrayList<>();
    private String name;
    private boolean multiFile;
    private final List<String> webSeeds = new ArrayList<>();

    private final byte[] data;
    private int pos;
    private int infoStart = -1;
    private int infoEnd;

    private TorrentMeta(byte[] data) {
        this.data = data;
    }

    public static TorrentMeta read(String path) throws IOException {
        TorrentMeta meta = new TorrentMeta(Files.readAllBytes(new File(path).toPath()));
        try {
            Object root = meta.next(0);
            if (!(root instanceof Map) || meta.infoStart < 0) {
                throw new IOException("not a torrent file: " + path);
            }
            meta.readInfo((Map<String, Object>) ((Map<String, Object>) root).get("info"));
            Object seeds = ((Map<String, Object>) root).get("url-list");
            if (seeds instanceof byte[]) {
                meta.webSeeds.add(new String((byte[]) seeds, StandardCharsets.UTF_8));
            } else if (seeds instanceof List) {
                for (Object seed : (List<Object>) seeds) {
                    meta.webSeeds.add(new String((byte[]) seed, StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("not a torrent file: " + path, e);
        }
        return meta;
    }

    private void readInfo(Map<String, Object> info) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, infoStart, infoEnd));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            infoHash = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        List<Object> files = (List<Object>) info.get("files");
        name = text(info, "name");
        multiFile = files != null;
        if (files == null) {
            paths.add(name);
            sizes.add((Long) info.get("length"));
            return;
        }
        for (Object item : files) {
            Map<String, Object> file = (Map<String, Object>) item;
            List<Object> parts = (List<Object>) (file.containsKey("path.utf-8") ? file.get("path.utf-8") : file.get("path"));
            StringBuilder path = new StringBuilder();
            for (Object part : parts) {
                path.append(path.length() > 0 ? "/" : "").append(new String((byte[]) part, StandardCharsets.UTF_8));
            }
            paths.add(path.toString());
            sizes.add((Long) file.get("length"));
        }
    }

    /**
     * The http(s) address of file index from the first web seed (BEP 19), or null without one. A
     * seed ending in "/" names a folder holding the torrent's name (and, for several files, their
     * paths).
     */
    public String webSeedUrl(int index) throws UnsupportedEncodingException {
        if (webSeeds.isEmpty() || index < 0 || index >= paths.size()) {
            return null;
        }
        String seed = webSeeds.get(0);
        if (!seed.endsWith("/")) {
            return multiFile ? null : seed;
        }
        StringBuilder url = new StringBuilder(seed).append(encode(name));
        if (multiFile) {
            for (String part : paths.get(index).split("/")) {
                url.append('/').append(encode(part));
            }
        }
        return url.toString();
    }

    private static String encode(String part) throws UnsupportedEncodingException {
        return URLEncoder.encode(part, "UTF-8").replace("+", "%20");
    }

    private static String text(Map<String, Object> dict, String key) {
        Object value = dict.containsKey(key + ".utf-8") ? dict.get(key + ".utf-8") : dict.get(key);
        return new String((byte[]) value, StandardCharsets.UTF_8);
    }

    /** Reads one bencoded value; byte strings stay byte[]. Remembers where the top-level "info" lies. */
    private Object next(int depth) throws IOException {
        byte c = data[pos];
        if (c == 'i') {
            int end = indexOf('e');
            long value = Long.parseLong(new String(data, pos + 1, end - pos - 1, StandardCharsets.US_ASCII));
            pos = end + 1;
            return value;
        }
        if (c == 'l') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (data[pos] != 'e') {
                list.add(next(depth + 1));
            }
            pos++;
            return list;
        }
        if (c == 'd') {
            pos++;
            Map<String, Object> dict = new LinkedHashMap<>();
            while (data[pos] != 'e') {
                String key = new String((byte[]) next(depth + 1), StandardCharsets.UTF_8);
                int valueStart = pos;
                dict.put(key, next(depth + 1));
                if (depth == 0 && key.equals("info")) {
                    infoStart = valueStart;
                    infoEnd = pos;
                }
            }
            pos++;
            return dict;
        }
        if (c >= '0' && c <= '9') {
            int colon = indexOf(':');
            int length = Integer.parseInt(new String(data, pos, colon - pos, StandardCharsets.US_ASCII));
            pos = colon + 1;
            if (length < 0 || pos + length > data.length) {
                throw new IOException("bad bencode at " + pos);
            }
            byte[] bytes = Arrays.copyOfRange(data, pos, pos + length);
            pos += length;
            return bytes;
        }
        throw new IOException("bad bencode at " + pos);
    }

    private int indexOf(char c) throws IOException {
        for (int i = pos; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        throw new IOException("bad bencode at " + pos);
    }
}
