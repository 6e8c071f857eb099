/*
 * Binds PlayerActivity's view fields to views found by id under a source view, and wires the send
 * button to onViewClicked through ButterKnife's Unbinder contract. The constructor must run on the
 * UI thread once the layout exists. unbind reverses it only once: it nulls each field and detaches
 * the click listener so the activity and its views can be released.
 */
package com.melvebex.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvebex.app.R;
import com.melvebex.app.view.view.DownVideoWebView;
import com.melvebex.app.view.view.VideoWebView;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  private View clickView;

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the requested class, and the
    // quoted string names the field in that error message.
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'dataRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.forumsEditText = Utils.findRequiredViewAsType(source, R.id.forums_edit_text, "field 'forumsEditText'", AppCompatEditText.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", FrameLayout.class);
    target.videoWebView = Utils.findRequiredViewAsType(source, R.id.video_web_view, "field 'videoWebView'", VideoWebView.class);
    target.mVideoViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoViewFrameLayout'", FrameLayout.class);
    target.downVideoWebView = Utils.findRequiredViewAsType(source, R.id.down_video_web_view, "field 'downVideoWebView'", DownVideoWebView.class);
    view = Utils.findRequiredView(source, R.id.forum_send_button, "method 'onViewClicked'");
    clickView = view;
    // The debouncing listener suppresses repeated clicks delivered in close succession, so rapid
    // taps on the send button do not call onViewClicked over and over.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind fails here instead of clearing fields again; target is nulled right after
    // this check, which is what makes the repeat detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataRecyclerView = null;
    target.refreshLayout = null;
    target.forumsEditText = null;
    target.videoView = null;
    target.videoWebView = null;
    target.mVideoViewFrameLayout = null;
    target.downVideoWebView = null;

    // clickView is kept only so this listener, which captures target, can be detached here.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
