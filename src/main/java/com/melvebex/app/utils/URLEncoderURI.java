/*
 * Percent-encodes a path one segment at a time with URLEncoder, then joins the segments with "/"
 * again.
 */
package com.melvebex.app.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes each segment of a path for use in a URL; the "/" between segments stay.
 */
public class URLEncoderURI {

    public static String encode(String path, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // The limit of -1 keeps empty segments, so "/a//b/" splits into five parts and every
        // slash, leading and trailing ones included, is rebuilt.
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                builder.append('/');
            }
            // URLEncoder does form encoding and writes a space as "+", which is turned into %20
            // for a path. A literal plus is already %2B by then, so "a b+c" becomes "a%20b%2Bc".
            builder.append(URLEncoder.encode(segments[i], charset).replace("+", "%20"));
        }
        return builder.toString();
    }
}
