/*
 * Checks the share tab on pager page 2. The QR image must decode to an invitation URL whose time
 * parameter, plus one day, matches the validity text under it. A long press on the share view must
 * start a chooser that wraps an image send whose stream comes through the app's FileProvider as
 * share.png.
 */
package com.melvebex.app.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.DecodeHintType;
import com.king.zxing.util.CodeUtils;
import com.melvebex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F1 the share tab: the invitation URL as a QR code with its validity time, and a long press that
 * saves the view and offers it to other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTabTest extends MainTestSupport {

    @Test
    public void f1_invitationQrCodeWithValidityAndShare() {
        launch();
        View tab = page(2).getView();
        ImageView qrCode = tab.findViewById(R.id.qrCodeImgView);
        // The code is drawn after launch, so the test waits for the image to become visible rather
        // than reading it at once.
        await("QR code", () -> qrCode.getVisibility() == View.VISIBLE);

        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        // read as the pure code it is (the plain parse misses a few of these codes)
        String url = CodeUtils.parseCode(bitmap, Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.PURE_BARCODE, true));
        assertTrue(url, url.contains("invite?code="));
        // The time parameter is in seconds since the epoch, read from the decoded URL rather than
        // from the clock.
        long time = Long.parseLong(Uri.parse(url).getQueryParameter("time"));
        // Adds 86400 s (one day) before turning seconds into milliseconds, so time 0 gives
        // 86400000 ms; the pattern uses the default time zone, as the shown text must.
        String valid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((time + 86400) * 1000L));
        assertEquals("分享有效时间：" + valid + " (安装后请领取VIP完成邀请)",
                ((TextView) tab.findViewById(R.id.qrCodeTime)).getText().toString());

        tab.findViewById(R.id.main_shareView).performLongClick();
        // The long press must lead straight to a started intent, taken here as the next one
        // recorded.
        Intent chooser = nextStarted("share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so type and stream are checked
        // on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melvebex.app.fileprovider", image.getAuthority());
        assertTrue(image.getPath().endsWith("share.png"));
    }
}
