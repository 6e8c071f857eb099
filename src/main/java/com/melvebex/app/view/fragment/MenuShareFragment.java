/*
 * Shows an invitation QR code and shares a picture of the share panel. initView asks the API for
 * an invitation URL. onNext shows an expiry time read from the URL's time parameter and renders
 * the URL as a QR bitmap off the main thread, and onPostExecute places that bitmap in the image
 * view. Separately, a long press on the panel saves the panel as an image and sends it through a
 * system share chooser, using a FileProvider URI on Android N and later.
 */
package com.melvebex.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.snackbar.Snackbar;
import com.king.zxing.util.CodeUtils;
import com.melvebex.app.R;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
import com.melvebex.app.utils.ImageUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@Route(path = "/menu/share")
public class MenuShareFragment extends BaseFragment {

    @BindView(R.id.qrCodeImgView)
    AppCompatImageView qrCodeImgView;
    @BindView(R.id.qrCodeTime)
    AppCompatTextView qrCodeTime;
    @BindView(R.id.main_shareView)
    ConstraintLayout mainShareView;

    /**
     * Rendering runs in doInBackground, and the result is applied in onPostExecute on the UI
     * thread. The code is drawn 400 pixels square, in the black color resource while a context is
     * attached, and with the two-argument overload otherwise.
     */
    @SuppressLint("StaticFieldLeak")
    private void generateQrCode(final String text) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                int qrCodeSize = 400;
                if (getContext() == null) {
                    return CodeUtils.createQRCode(text, qrCodeSize);
                }
                return CodeUtils.createQRCode(text, qrCodeSize, ContextCompat.getColor(getContext(), R.color.black));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The views are null if the code arrives after unbind.
                if (qrCodeImgView == null) return;
                if (bitmap != null) {
                    qrCodeImgView.setImageBitmap(bitmap);
                    qrCodeImgView.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "生成二维码失败", Snackbar.LENGTH_LONG).show();
                }
            }
        }.execute();
    }


    private void loadInvitationUrl() {
        OKHttpUtils.INSTANCE.getApi().getInvitationUrl("App.User.GetInvitationUrl").compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread())).
                subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String url) {
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        // The expiry line is written only when time is present and not "0",
                        // otherwise the text view keeps its layout text. The QR code is generated
                        // either way.
                        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("time")) && !uri.getQueryParameter("time").equals("0")) {
                            String mTimeStr = uri.getQueryParameter("time");
                            // time is read as seconds. For example, time=1000 gives 87400 seconds,
                            // which is multiplied by 1000 into 87400000 milliseconds for Date.
                            long expTime = 86400 + Long.parseLong(mTimeStr); // 增加一天有效期
                            // The format uses the device's default time zone and locale.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dateStr = formatter.format(new Date(expTime * 1000L));
                            if (qrCodeTime != null) {
                                qrCodeTime.setText(String.format("分享有效时间：%s (安装后请领取VIP完成邀请)", dateStr));
                            }
                        }
                        generateQrCode(url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only ApiException messages are shown, while the tab is in its activity.
                        // Other errors are dropped.
                        if (e instanceof ApiException) {
                            if (getActivity() != null) {
                                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                            // For codes 688 and 699 the whole process exits.
                            if (((ApiException) e).getCode() == 688 || ((ApiException) e).getCode() == 699) {
                                System.exit(0);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Posted to the main looper from the long-click handler, so the capture and the chooser run as
     * a separate main-thread task after the click handler returns.
     */
    private final Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            // viewSaveToImage returns the path of the saved file, which is turned into a URI for
            // EXTRA_STREAM.
            String imagePath = ImageUtils.viewSaveToImage(mainShareView, "share");
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(new File(imagePath)));
            shareIntent.setType("image/*");
            // From Android N on, a FileProvider URI is shared, and the receiving app needs these
            // grant flags to read it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    };

    private Uri getFileUri(File file) {
        if (file == null) {
            throw null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), "com.melvebex.app.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // The request starts before the panel is laid out, and its callbacks write into the bound
        // views later.
        loadInvitationUrl();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        int width = dmDisplayMetrics.widthPixels;// 内容宽度
        int height = dmDisplayMetrics.heightPixels;// 内容高度

        ImageUtils.layoutView(mainShareView, width, height);
        mainShareView.setOnLongClickListener(view ->{
            new Handler(Looper.getMainLooper()).post(shareRunnable);
            return true;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_share;
    }
}
