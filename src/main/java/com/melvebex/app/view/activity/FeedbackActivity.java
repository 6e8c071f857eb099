/*
 * Lets the user type feedback and send it to the server. Tapping submit rejects empty text, shows
 * a non-cancelable loading dialog, and then posts the text through the API, with the result
 * delivered on the main thread. If the server returns a Forum object, it is saved to the local
 * ObjectBox store and the screen closes. A null result or an error dismisses the dialog and shows
 * a snackbar instead. The submitDialog field is shared between showSubmitDialog and the observer
 * callbacks, which dismiss it and reset it to null.
 */
package com.melvebex.app.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.snackbar.Snackbar;
import com.melvebex.app.R;
import com.melvebex.app.base.Forum;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

@Route(path = "/feedback/videos")
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.feedbackContent)
    AppCompatEditText feedbackContent;

    /**
     * Holds the loading dialog while a request is in flight. It is null when no dialog is active.
     */
    private AlertDialog submitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here. The home arrow it shows closes the screen through the listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void submitFeedback(String content) {
        OKHttpUtils.INSTANCE.getApi().addLeaveComments("App.Forum.AddLeaveComments", "APP用户反馈", content)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread())).subscribe(new Observer<Forum>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(com.melvebex.app.base.Forum forum) {
                // Resetting the field to null lets showSubmitDialog build a fresh dialog on the
                // next submit.
                if (submitDialog != null) {
                    submitDialog.dismiss();
                    submitDialog = null;
                }
                if (forum != null) {
                    // The returned record is stored locally before finish(), so it is saved even
                    // though the screen goes away.
                    ObjectBox.get().boxFor(com.melvebex.app.base.Forum.class).put(forum);
                    finish();
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "提交失败", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (submitDialog != null) {
                    submitDialog.dismiss();
                    submitDialog = null;
                }
                // The exception message is appended to the failure text; a null message shows as
                // the word null.
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "提交失败: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showSubmitDialog() {
        // A new dialog is built only when none exists or the old one is hidden, so a visible
        // dialog is left as is.
        if (submitDialog == null || !submitDialog.isShowing()) {
            submitDialog = new AlertDialog.Builder(this, R.style.AppThemeDarkDialog).setCancelable(false).setTitle("提交中").setView(R.layout.dialog_loading).create();
            submitDialog.show();
        }
    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        // isEmpty is true for null or zero-length text. Text made only of spaces passes this check
        // and is submitted.
        if (TextUtils.isEmpty(feedbackContent.getText())) {
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "内容不能为空", Snackbar.LENGTH_LONG).show();
            return;
        }

        // The dialog is shown before the request starts, so the callbacks always find a dialog to
        // dismiss.
        showSubmitDialog();
        submitFeedback(feedbackContent.getText().toString());
    }
}
