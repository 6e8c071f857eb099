/*
 * Static helpers for an Android app: network state checks, package version lookup, size, speed and
 * progress formatting, random strings, MD5 hex digests, file naming under external storage, Glide
 * image loading and an asynchronous redirect follower for player data sources. Everything is
 * static, and the only class-wide work is the static block that loads two native libraries before
 * any method can run. getRedirectDataSource drives OkHttp requests hop by hop. It rewrites the
 * DataSource in place and reports it through OnRedirectDataSource when a non-redirect answer, a
 * failure or the hop limit ends the chain. getUrl applies the same relative Location resolution
 * without any network call.
 */
package com.melvebex.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kk.taurus.playerbase.entity.DataSource;
import com.melvebex.app.R;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.view.activity.BaseActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class Utils {

    static {
        // Runs once when the class is initialized; if either library fails to load, the class
        // fails to initialize, so even the plain Java helpers here become unreachable.
        System.loadLibrary("frida-detection-lib");
        System.loadLibrary("verification-lib");
    }

    /**
     * Implemented in the native libraries loaded above; none of the Java methods in this class
     * call these four.
     */
    public static native void init();

    public static native String method01(String data);

    public static synchronized native void method04(Object context);

    public static synchronized native String method03(String data, String url, String data2);

    /**
     * Returns true only when the name resolves; the call blocks until resolution finishes, and an
     * UnknownHostException is logged and mapped to false.
     */
    public static boolean analyseDomain(String domain) {
        try {
            InetAddress.getByName(domain);
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network both give false; otherwise the answer is the active
        // network's isAvailable flag.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * 网络状态
     */
    public static int getAPNType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Codes: -1 for no active network, 3 for mobile whose extra info equals "cmnet" ignoring
        // case, 2 for any other mobile, 1 for Wi-Fi, and 0 for another type that
        // isNetworkConnected reports available, else still -1; unlike isNetworkConnected, a
        // non-null context is required.
        int netType = -1;
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (!TextUtils.isEmpty(networkInfo.getExtraInfo()) && networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                netType = 3;
            } else {
                netType = 2;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (Utils.isNetworkConnected(context)) {
            netType = 0;
        }
        return netType;
    }

    public static String getRandomString(String chars, int length) {
        // Null or empty chars falls back to the 62-character alphanumeric alphabet; a length of
        // zero or less gives an empty string, and characters are drawn independently, so repeats
        // occur.
        String alphabet = !TextUtils.isEmpty(chars) ? chars : "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(alphabet.length());
            sb.append(alphabet.charAt(number));
        }
        return sb.toString();
    }

    public static String getDate2String(long milSecond) {
        // Small values are taken as seconds
        if (milSecond < 9000000000L) {
            // Below the 9,000,000,000 cut-off a value is scaled: 1,000,000,000 becomes
            // 1,000,000,000,000 ms, while larger values pass unchanged; formatting uses the
            // default locale and time zone.
            milSecond *= 1000;
        }
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    public static boolean isDestroy(BaseActivity act) {
        // A null activity counts as destroyed, so one check guards UI work.
        return act == null || act.isFinishing() || act.isDestroyed();
    }

    public static int getVersion(Context context) {
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // versionCode is read from the running app's own package; any lookup failure gives -1.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getversionName(Context ctx) {
        try {
            PackageInfo packageInfo;
            packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            // Failures give the fallback "0.0.0" rather than null.
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0";
    }

    public static String getPackageName(Context context) {
        PackageManager manager;
        PackageInfo info;
        String name = null;
        try {
            manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Stays null when the lookup throws, which getNormalPath checks for.
            name = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * Receives the same DataSource instance that was passed in, after any in-place changes to its
     * uri and extra headers.
     */
    public interface OnRedirectDataSource {
        void onRedirectDataSource(DataSource dataSource);
    }

    public static synchronized int getProgress(long current, long length) {
        // Percentage of length reached, truncated: 250 of 1000 gives 25. Zero on either side or a
        // negative length gives 0, and current is not clamped, so 1500 of 1000 gives 150.
        if (current == 0 || length == 0) {
            return 0;
        } else if (length >= 1) {
            return (int) ((current * 100) / length);
        } else {
            return 0;
        }
    }

    /**
     * Follows HTTP redirects of the data source's uri and reports the final data source; after
     * MAX_REDIRECTS hops the uri reached so far is reported.
     */
    public static void getRedirectDataSource(Context mContext, final DataSource dataSource, OnRedirectDataSource onRedirectDataSource) {
        // Starts the hop count at zero; when the request is enqueued, the callback fires on
        // OkHttp's callback thread, not the caller's.
        getRedirectDataSource(mContext, dataSource, onRedirectDataSource, 0);
    }

    /**
     * Caps the redirect chain so a loop of Location headers still ends with a callback.
     */
    private static final int MAX_REDIRECTS = 20;

    private static void getRedirectDataSource(Context mContext, final DataSource dataSource, OnRedirectDataSource onRedirectDataSource, int hops) {
        try {
            Request.Builder builder = new Request.Builder();
            // Any exception while building or enqueuing the request lands in the catch below,
            // which reports the data source unchanged.
            builder.url(dataSource.getUri().toString());
            if (dataSource.getExtra() != null) {
                for (Map.Entry<String, String> entry : dataSource.getExtra().entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // For paths ending in ".mp4" only the first 129 bytes are requested, since only the
            // status and headers are used.
            if (!TextUtils.isEmpty(dataSource.getUri().getPath()) && dataSource.getUri().getPath().endsWith(".mp4")) {
                builder.addHeader("Range", "bytes=0-128");//Range header
            }
            OKHttpUtils.getHttpClient(mContext, OKHttpUtils.cookieJar, null, false, false).newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onRedirectDataSource.onRedirectDataSource(dataSource);
                }
                @Override
                public void onResponse(Call call, Response response) {
                    // only the status and headers are read
                    response.close();
                    // Only 301, 302, 303 and 307 are followed; any other status, or reaching
                    // MAX_REDIRECTS hops, reports the data source as it stands.
                    if (hops < MAX_REDIRECTS && (response.code() == 301 || response.code() == 302 ||
                            response.code() == 303 || response.code() == 307)) {
                        if (!TextUtils.isEmpty(response.header("Location"))) {
                            String url = response.header("Location");
                            // Location values not starting with "http" are resolved against the
                            // current uri the same way getUrl does.
                            if (!url.startsWith("http")) {
                                if (url.startsWith("//")) {
                                    url = dataSource.getUri().getScheme() + ":" + url;
                                } else if (url.startsWith("://")) {
                                    url = dataSource.getUri().getScheme() + url;
                                } else {
                                    String path = "/";
                                    if (!url.startsWith("/")) {
                                        for (int segmentsCount = 0; segmentsCount < dataSource.getUri().getPathSegments().size(); segmentsCount++) {
                                            if (dataSource.getUri().getPathSegments().size() - 1 == segmentsCount) {
                                                break;
                                            }
                                            path += dataSource.getUri().getPathSegments().get(segmentsCount).replace("./", "").replace("/", "") + "/";
                                        }
                                        url = url.substring(url.startsWith("./") ? 2 : 0);
                                        url = dataSource.getUri().getScheme() + "://" + dataSource.getUri().getAuthority() + path + url;
                                    } else {
                                        url = dataSource.getUri().getScheme() + "://" + dataSource.getUri().getAuthority() + url;
                                    }
                                }
                            }
                            // The data source is mutated in place, so the caller's object carries
                            // the new uri.
                            dataSource.setUri(Uri.parse(url));
                            HashMap<String, String> headers = new HashMap<>();
                            String userAgent = null;
                            if (dataSource.getExtra() != null) {
                                for (Map.Entry<String, String> entry : dataSource.getExtra().entrySet()) {
                                    if (entry.getKey().equalsIgnoreCase("User-Agent")) {
                                        userAgent = entry.getValue();
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(userAgent)) {
                                headers.put("User-Agent", userAgent);
                            }
                            // After a hop, every other extra header is dropped and only a
                            // User-Agent from the old extras is kept; if several keys match
                            // ignoring case, the last one in iteration order wins.
                            dataSource.setExtra(headers);
                            // Continues by enqueuing a new request with the hop count raised by
                            // one.
                            getRedirectDataSource(mContext, dataSource, onRedirectDataSource, hops + 1);
                        } else {
                            // A redirect status without a Location header ends the chain.
                            onRedirectDataSource.onRedirectDataSource(dataSource);
                        }
                    } else {
                        onRedirectDataSource.onRedirectDataSource(dataSource);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Failures before the request is enqueued are reported through the same callback, so
            // the caller is still notified.
            onRedirectDataSource.onRedirectDataSource(dataSource);
        }
    }

    /**
     * Resolves url against uri without any request: "//cdn/x" gets the uri's scheme and a colon,
     * "/x" takes the uri's scheme and authority, and a bare or "./" name is placed in the uri's
     * directory. Values starting with "http" return unchanged.
     */
    public static synchronized String getUrl(Uri uri, String url) {
        if (!url.startsWith("http")) {
            if (url.startsWith("//")) {
                url = uri.getScheme() + ":" + url;
            } else if (url.startsWith("://")) {
                url = uri.getScheme() + url;
            } else {
                String path = "/";
                if (!url.startsWith("/")) {
                    for (int segmentsCount = 0; segmentsCount < uri.getPathSegments().size(); segmentsCount++) {
                        if (uri.getPathSegments().size() - 1 == segmentsCount) {
                            break;
                        }
                        path += uri.getPathSegments().get(segmentsCount).replace("./", "").replace("/", "") + "/";
                    }
                    url = url.substring(url.startsWith("./") ? 2 : 0);
                    url = uri.getScheme() + "://" + uri.getAuthority() + path + url;
                } else {
                    url = uri.getScheme() + "://" + uri.getAuthority() + url;
                }
            }
        }
        return url;
    }

    /**
     * Reads as bytes over milliseconds. spaceSize / elapsedMillis is divided first, so under one
     * byte per unit gives "0K/S". Example: 5,242,880 over 1000 gives 5242 * 1000 / 1024 = 5119 K,
     * which prints "5.00M/S".
     */
    public static synchronized String getSpeed(long spaceSize, long elapsedMillis) {
        if (spaceSize > 0 && elapsedMillis > 0) {
            // The G branch shows whole gigabytes plus whole megabytes, so any sub-megabyte
            // remainder is dropped: a length of 1,572,864 K prints "1.50G/S".
            long length = spaceSize / elapsedMillis * 1000 / 1024;
            long mLength = length / 1024 % 1024;
            long gLength = length / 1024 / 1024;
            if (gLength > 0) {
                return new DecimalFormat("0.00").format((1024 * gLength + mLength + 0.0) / 1024) + "G/S";
            } else if (mLength > 0) {
                return new DecimalFormat("0.00").format((length + 0.0) / 1024) + "M/S";
            } else {
                length = length >= 0 ? length : 0;
                return length + "K/S";
            }
        }
        return "0K/S";
    }

    public static String getSpeedSize(Long length) {
        // Input is bytes: 3,145,728 gives kLength 3072 and mLength 3, printing "3.00M";
        // 1,610,612,736 gives gLength 1 and mLength 512, printing "1.50G". Values from 1 to 1023
        // print "0K".
        if (length <= 0) {
            return "0K";
        }
        long kLength = length / 1024;
        long mLength = kLength / 1024 % 1024;
        long gLength = kLength / 1024 / 1024;
        if (gLength > 0) {
            return new DecimalFormat("0.00").format((1024 * gLength + mLength + 0.0) / 1024) + "G";
        } else if (mLength > 0) {
            return new DecimalFormat("0.00").format((kLength + 0.0) / 1024) + "M";
        } else {
            kLength = kLength >= 0 ? kLength : 0;
            return kLength + "K";
        }
    }

    public static synchronized String getSize(Long length) {
        // Follows the same steps as getSpeedSize, but with three decimals for G and one for M, and
        // a non-positive length returns the fixed placeholder text instead of "0K".
        if (length <= 0) {
            return "未知";
        } else {
            long kLength = length / 1024;
            long mLength = kLength / 1024 % 1024;
            long gLength = kLength / 1024 / 1024;
            if (gLength > 0) {
                return new DecimalFormat("0.000").format((1024 * gLength + mLength + 0.0) / 1024) + "G";
            } else if (mLength > 0) {
                return new DecimalFormat("0.0").format((kLength + 0.0) / 1024) + "M";
            } else {
                kLength = kLength >= 0 ? kLength : 0;
                return kLength + "K";
            }
        }
    }

    @SuppressLint("ResourceType")
    public static void showImageView(Fragment fragment, ImageView imageView, Object url, @DrawableRes int error) {
        if (imageView != null) {
            try {
                // A positive error id replaces the default error drawable; the default drawable is
                // also the placeholder.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.default_drawable_01)
                        .error(error > 0 ? error : R.drawable.default_drawable_01)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // With no fragment, the request is tied to the view's context; with one, it
                // follows the fragment's lifecycle. Any exception is swallowed, leaving the view
                // as it was.
                if (null == fragment) {
                    GlideApp.with(imageView.getContext())
                            .load(url)
                            .apply(options)
                            .into(imageView);
                } else {
                    GlideApp.with(fragment)
                            .load(url)
                            .apply(options)
                            .into(imageView);
                }
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("ResourceType")
    public static void showCircleCropImageView(Fragment fragment, ImageView imageView, Object url, @DrawableRes int error) {
        if (imageView != null) {
            try {
                // Same as showImageView, except every image is cropped to a circle.
                @SuppressLint("CheckResult") RequestOptions options = RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.default_drawable_01)
                        .error(error > 0 ? error : R.drawable.default_drawable_01)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                if (null == fragment) {
                    GlideApp.with(imageView.getContext())
                            .load(url)
                            .apply(options)
                            .into(imageView);
                } else {
                    GlideApp.with(fragment)
                            .load(url)
                            .apply(options)
                            .into(imageView);
                }
            } catch (Exception e) {
            }
        }
    }

    public static boolean isInteger(String value) {
        // An optional sign and then any number of digits, so "", "+" and "-" also match, while
        // values with spaces or a decimal point do not.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    public static synchronized boolean isMedia(String fileName) {
        // Checked against the lower-cased, trimmed name; the last three entries have no leading
        // dot, so any name ending in those letters matches.
        List<String> suffixes = new ArrayList<>(Arrays.asList(".rmvb", ".avi", ".mkv", ".flv", ".mp4", ".rm", ".vob",
                ".wmv", ".mov", ".3gp", ".asf", "mpg", "mpeg", "mpe"));
        for (int i = 0; i < suffixes.size(); i++) {
            if (fileName.toLowerCase().trim().endsWith(suffixes.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static synchronized File newFile(@NonNull String path, @NonNull String filename, int index, boolean isCreate) {
        // Names over 85 characters keep only their last 60, which preserves the extension.
        if (filename.length() > 85) {
            filename = filename.substring(filename.length() - 60);
        }
        File file = null;
        if (index != 0) {
            StringBuilder stringBuilder = new StringBuilder(filename);
            // Insert the index before the extension, or at the end if there is none
            int dotIndex = stringBuilder.lastIndexOf(".");
            // With index 2, "a.mp4" becomes "a(2).mp4" and "readme" becomes "readme(2)".
            stringBuilder.insert(dotIndex >= 0 ? dotIndex : stringBuilder.length(), "(" + index + ")");
            file = new File(path + "/" + stringBuilder.toString());
        } else {
            file = new File(path + "/" + filename);
        }
        // Returns null when the target already exists, so the index can be raised until a File
        // comes back; when isCreate is false, only the parent directories are made.
        if (!file.exists()) {
            if (null != file.getParentFile() && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (isCreate) {
                try {
                    file.createNewFile();
                } catch (IOException exception) {
                    // A creation failure is logged, and the File object is still returned.
                    exception.printStackTrace();
                }
            }
            return file;
        }
        return null;
    }

    private static String getNormalPath(Context context) {
        String path;
        // Builds the app-specific folder under the external storage root with slashes stripped
        // from the package name; a failed package lookup falls back to the fixed package name.
        if (!TextUtils.isEmpty(Utils.getPackageName(context))) {
            path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + Utils.getPackageName(context).replace("/", "") + "/files";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.melvebex.app/files";
        }
        return path;
    }

    public static String getNormalSDCardPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Prefers the second external files directory, which Android lists for secondary storage,
        // then the primary one; null entries for unavailable volumes and empty paths fall through
        // to getNormalPath.
        if (dirs.length > 1 && null != dirs[1]) {
            if (!TextUtils.isEmpty(dirs[1].getPath())) {
                return dirs[1].getPath();
            } else {
                return getNormalPath(context);
            }
        } else if (dirs.length > 0 && null != dirs[0]) {
            if (!TextUtils.isEmpty(dirs[0].getPath())) {
                return dirs[0].getPath();
            } else {
                return getNormalPath(context);
            }
        } else {
            return getNormalPath(context);
        }
    }

    public static String stringToMD5(String plainText) {
        // Null or empty input gives "", as does a missing MD5 provider.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        } else {
            byte[] secretBytes = null;
            try {
                // 生成一个MD5加密计算摘要
                MessageDigest md = MessageDigest.getInstance("MD5");
                secretBytes = md.digest(plainText.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
            StringBuilder md5 = new StringBuilder(32 * 2);
            for (int i = 0; i < secretBytes.length; i++) {
                int tmp = (0xFF & secretBytes[i]);
                // Pads bytes below 0x10 so each byte takes two hex digits: 0x0a gives "0a",
                // keeping the result at 32 lowercase characters.
                if (tmp < 0x10) {
                    md5.append("0");
                }
                md5.append(Integer.toHexString(tmp));
            }
            return md5.toString();
        }
    }

    public static void toAppSetting(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

}
