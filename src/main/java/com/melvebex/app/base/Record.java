package com.melvebex.app.base;

/**
 * The like record the API answers when a video is liked; the app reads none of its fields.
 */
public class Record {
}
