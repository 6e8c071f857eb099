/*
 * Measures file trees, formats byte counts for display and deletes trees recursively; deleteFile
 * and deleteDir call each other to walk down into folders.
 */
package com.melvebex.app.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Sizes and removes cached files and folders.
 */
public class CleanMessageUtil {

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, so a file passed in
        // directly still gets its own length.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Formats a byte count with the largest unit that keeps the number at or above 1, e.g. "1.50MB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Example: 1572864 bytes divides once to 1536 KB and again to 1.5, giving "1.50MB"; sizes
        // past TB stay in TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Removes everything inside the folder; the folder itself stays.
     */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            deleteFile(child);
        }
    }

    /**
     * Removes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            deleteDir(file);
        }
        // A folder can be deleted only once it is empty, which is why deleteDir clears its
        // contents first.
        file.delete();
    }
}
