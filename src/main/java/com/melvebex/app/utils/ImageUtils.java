/*
 * Measures and lays out a view that is not on screen at a fixed width, then draws it into an ARGB
 * bitmap and writes that bitmap as a PNG in the app's external files folder. Call layoutView
 * before viewSaveToImage, because the bitmap takes its size from the view's current width and
 * height.
 */
package com.melvebex.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lays out a view that is not on screen yet and saves what it draws as a PNG file.
 */
public class ImageUtils {

    public static void layoutView(View view, int width, int height) {
        // The width is forced exactly, but the height may be anything up to the given value, so a
        // view that needs 300 pixels measures 300 when it is offered 800.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Returns the path of the saved file, or null when it could not be written.
     */
    public static String viewSaveToImage(View view, String name) {
        // A view that was never laid out has a size of 0, and createBitmap rejects 0, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(view.getContext().getExternalFilesDir(null), name + ".png");
        // FileOutputStream truncates an existing file of the same name, so saving twice under one
        // name keeps only the last image.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Any write failure is printed and turned into a null return instead of an exception.
            return null;
        }
    }
}
