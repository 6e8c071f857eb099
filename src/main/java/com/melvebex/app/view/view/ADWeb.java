/*
 * A WebView that shows a page with rounded corners and forwards link requests from the page's
 * script to the app. Each draw renders the page into an offscreen bitmap, erases the four corner
 * wedges with a DST_OUT paint, and then blits the result, using the measured size and radius.
 * Scrolling is pinned to the origin, so the scroll offsets used in drawing stay at zero. The
 * page's own navigations are suppressed, and the script opens links through gotoBrowser on the
 * object registered as "browserUtils".
 */
package com.melvebex.app.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;

public class ADWeb extends WebView {
    /**
     * Scroll offsets captured at the start of each draw so that the corner paths follow the
     * visible area.
     */
    private int x;
    private int y;
    private Paint cornerPaint;
    private Paint bitmapPaint;

    private float vRadius = 10;
    /**
     * Updated in onMeasure; drawing before the first measure uses zero.
     */
    private int vWidth;
    private int vHeight;

    public ADWeb(Context context) {
        super(context);
        initView();
    }

    public ADWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ADWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //draw left down corner
    private void drawLeftDown(Canvas canvas) {
        Path vPath = new Path();
        vPath.moveTo(x, y + vHeight - vRadius);
        vPath.lineTo(x, y + vHeight);
        vPath.lineTo(x + vRadius, y + vHeight);
        RectF oval = new RectF(x, y + vHeight - 2 * vRadius, x + 2 * vRadius, y + vHeight);
        vPath.arcTo(oval, 90, 90);
        vPath.close();
        canvas.drawPath(vPath, cornerPaint);
    }

    //draw left up corner
    private void drawLeftUp(Canvas canvas) {
        Path vPath = new Path();
        vPath.moveTo(x, vRadius);
        vPath.lineTo(x, y);
        vPath.lineTo(vRadius, y);
        RectF oval = new RectF(x, y, x + 2 * vRadius, y + 2 * vRadius);
        vPath.arcTo(oval, -90, -90);
        vPath.close();
        canvas.drawPath(vPath, cornerPaint);
    }

    //draw right down corner
    private void drawRightDown(Canvas canvas) {
        Path vPath = new Path();
        vPath.moveTo(x + vWidth - vRadius, y + vHeight);
        vPath.lineTo(x + vWidth, y + vHeight);
        vPath.lineTo(x + vWidth, y + vHeight - vRadius);
        RectF oval = new RectF(x + vWidth - 2 * vRadius, y + vHeight - 2 * vRadius, x + vWidth, y + vHeight);
        vPath.arcTo(oval, 0, 90);
        vPath.close();
        canvas.drawPath(vPath, cornerPaint);
    }

    //draw right up corner
    private void drawRightUp(Canvas canvas) {
        // For radius 10, the path goes from (w,10) to (w,0) to (w-10,0), then arcs clockwise
        // through the oval (w-20,0)-(w+0,20) from -90 to 0 degrees back to (w,10), enclosing only
        // the wedge outside the curve.
        Path vPath = new Path();
        vPath.moveTo(x + vWidth, y + vRadius);
        vPath.lineTo(x + vWidth, y);
        vPath.lineTo(x + vWidth - vRadius, y);
        RectF oval = new RectF(x + vWidth - 2 * vRadius, y, x + vWidth, y + 2 * vRadius);
        vPath.arcTo(oval, -90, 90);
        vPath.close();
        canvas.drawPath(vPath, cornerPaint);
    }

    private void initView() {
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever the corner paths are filled, leaving transparent
        // corners rather than white ones.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
        setWebViewSettings();
        // Exposes JsBridge to page script as window.browserUtils; only its @JavascriptInterface
        // method can be called.
        addJavascriptInterface(new JsBridge(), "browserUtils");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores caching and image loading after a page finishes, undoing what
                // shouldOverrideUrlLoading set.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels every navigation the page starts, so the view keeps its
                // current page, and it also blocks images and the cache until the next
                // onPageFinished.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                return true;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings() {
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        WebSettings settings = this.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setGeolocationEnabled(true);
        settings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * release
     */
    @Override
    public void destroy() {
        // Detaches from the parent before the native teardown so that the layout no longer holds
        // or draws a destroyed view.
        ViewParent parent = this.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        this.stopLoading();
        this.getSettings().setJavaScriptEnabled(false);
        this.clearHistory();
        this.clearView();
        this.removeAllViews();
        super.destroy();
    }

    /**
     * Allocates and recycles a full-size ARGB bitmap on every frame. The corners are cut in the
     * bitmap because erasing them on the shared canvas would also clear whatever is drawn beneath
     * this view.
     */
    @Override
    public void draw(Canvas canvas) {
        x = getScrollX();
        y = getScrollY();
        // The size includes the scroll offset so that content drawn at scrolled coordinates still
        // falls inside the bitmap, which is then drawn at 0,0.
        Bitmap bitmap = Bitmap.createBitmap(x + vWidth, y + vHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        drawLeftUp(bitmapCanvas);
        drawRightUp(bitmapCanvas);
        drawLeftDown(bitmapCanvas);
        drawRightDown(bitmapCanvas);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    /**
     * Refusing overscroll, together with scrollTo below, keeps the content fixed in place.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    /**
     * Every scroll request is redirected to the origin, whatever the arguments.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, 0);
    }

    /**
     * Takes effect on the next draw; nothing here calls invalidate.
     */
    public void setRadius(float vRadius) {
        this.vRadius = vRadius;
    }

    /**
     * Its methods are invoked on a WebView background thread rather than the main thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void gotoBrowser(String data) {
            // Ignores null, empty and whitespace-only input.
            if (TextUtils.isEmpty(data) || TextUtils.isEmpty(data.trim())) {
                return;
            }
            // Links carrying the app's own scheme prefix are routed inside the app by ARouter, and
            // all other links go to an external ACTION_VIEW activity.
            if (data.startsWith("app://com.melvebex.app")) {
                ARouter.getInstance().build(Uri.parse(data)).navigation();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {//真的能响应
                    getContext().startActivity(intent);//正常使用跳转
                }
            }
        }
    }
}
