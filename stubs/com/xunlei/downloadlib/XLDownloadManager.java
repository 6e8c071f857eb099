/*
 * Stand-in for the Xunlei download library's XLDownloadManager (not served): the thunder:// link
 * decoding the app calls.
 */
package com.xunlei.downloadlib;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class XLDownloadManager {
    private static final XLDownloadManager INSTANCE = new XLDownloadManager();

    public static XLDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * "thunder://" + Base64("AA" + link + "ZZ") gives the link. The text is UTF-8, or GBK where it
     * is not valid UTF-8. Anything else comes back unchanged.
     */
    public String parserThunderUrl(String url) {
        if (url == null || !url.toLowerCase().startsWith("thunder://")) {
            return url;
        }
        byte[] bytes = Base64.decode(url.substring("thunder://".length()), Base64.DEFAULT);
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            text = new String(bytes, Charset.forName("GBK"));
        }
        if (text.startsWith("AA") && text.endsWith("ZZ")) {
            text = text.substring(2, text.length() - 2);
        }
        return text;
    }
}
