/*
 * Binds the views of MenuUserFragment's layout to the fragment's fields and routes the clicks of
 * eleven views to its onViewClicked. The constructor looks up every view by id under source and
 * fails at once if one is missing or of another type. It keeps each clickable view in a field of
 * its own so that unbind can detach the listener later. unbind runs once, when the fragment's view
 * goes away; it clears the fragment's fields and the listeners, and a second call throws.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvebex.app.R;
import com.melvebex.app.view.view.NoticeView;

/**
 * Written by hand in the form ButterKnife generates, from MenuUserFragment's @BindView and
 * @OnClick annotations.
 */
public class MenuUserFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It becomes null after unbind, which is how a repeated unbind is
   * caught.
   */
  private MenuUserFragment target;

  /**
   * This field and the ten view fields after it each keep one clicked view, so that unbind can
   * remove its listener. The fragment itself has no reference to them, except ignoreBatteryView.
   */
  private View userExchangeVipView;

  private View myScoreView;

  private View clearDownCachesView;

  private View ignoreBatteryView;

  private View mobileNetworkDownView;

  private View mobileNetworkPlayerView;

  private View feedbackView;

  private View playerRecordsView;

  private View likeRecordsView;

  private View downView;

  private View clearPlayerCacheView;

  @UiThread
  public MenuUserFragment_ViewBinding(final MenuUserFragment target, View source) {
    this.target = target;

    // Reused for each clicked view in turn, and copied into that view's own field before it is
    // reassigned.
    View view;
    // findRequiredView throws when the id is absent, and its message names both the field and the
    // method, so a layout change fails while binding rather than later.
    view = Utils.findRequiredView(source, R.id.ignore_battery_constraintLayout, "field 'ignoreBatteryConstraintLayout' and method 'onViewClicked'");
    // This row is both a field and a click target, so the same found view is also cast to
    // ConstraintLayout and stored in the fragment.
    target.ignoreBatteryConstraintLayout = Utils.castView(view, R.id.ignore_battery_constraintLayout, "field 'ignoreBatteryConstraintLayout'", ConstraintLayout.class);
    ignoreBatteryView = view;
    // The debouncing listener lets a quick double tap reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same onViewClicked with the view that was clicked, so the
        // handler can only tell them apart from p0.
        target.onViewClicked(p0);
      }
    });
    // Views used only for display are found and cast in one step; a view of the wrong type throws
    // and the message names the field.
    target.cleanPlayerCacheTextView = Utils.findRequiredViewAsType(source, R.id.clear_player_cache_textView, "field 'cleanPlayerCacheTextView'", AppCompatTextView.class);
    target.isCanPlayerRotateSwitchMaterial = Utils.findRequiredViewAsType(source, R.id.is_can_player_rotate_switchMaterial, "field 'isCanPlayerRotateSwitchMaterial'", SwitchMaterial.class);
    target.isMobileNetworkDownSwitchMaterial = Utils.findRequiredViewAsType(source, R.id.is_mobile_network_down_switchMaterial, "field 'isMobileNetworkDownSwitchMaterial'", SwitchMaterial.class);
    target.isMobileNetworkPlayerSwitchMaterial = Utils.findRequiredViewAsType(source, R.id.is_mobile_network_player_switchMaterial, "field 'isMobileNetworkPlayerSwitchMaterial'", SwitchMaterial.class);
    target.nightThemeSwitchMaterial = Utils.findRequiredViewAsType(source, R.id.night_theme_switchMaterial, "field 'nightThemeSwitchMaterial'", SwitchMaterial.class);
    // noticeView must be the app's own NoticeView in the layout; a plain ViewFlipper there fails
    // this cast.
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'noticeView'", NoticeView.class);
    target.savePathTextView = Utils.findRequiredViewAsType(source, R.id.save_path_textView, "field 'savePathTextView'", AppCompatTextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The three spinners are bound here only; their items and selection listeners are set
    // elsewhere, after binding.
    target.threadsSpinner = Utils.findRequiredViewAsType(source, R.id.threads_spinner, "field 'threadsSpinner'", AppCompatSpinner.class);
    target.taskSpinner = Utils.findRequiredViewAsType(source, R.id.task_spinner, "field 'taskSpinner'", AppCompatSpinner.class);
    target.retrySpinner = Utils.findRequiredViewAsType(source, R.id.retry_spinner, "field 'retrySpinner'", AppCompatSpinner.class);
    // This must be the androidx Toolbar class, not the platform android.widget.Toolbar, or the
    // cast fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", AppCompatImageView.class);
    target.userDeadtime = Utils.findRequiredViewAsType(source, R.id.user_deadtime, "field 'userDeadtime'", AppCompatTextView.class);
    target.userInvitationSize = Utils.findRequiredViewAsType(source, R.id.user_invitationSize, "field 'userInvitationSize'", AppCompatTextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", AppCompatTextView.class);
    target.userScore = Utils.findRequiredViewAsType(source, R.id.user_score, "field 'userScore'", AppCompatTextView.class);
    target.userVip = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'userVip'", AppCompatImageView.class);
    // Views that are only clicked get no fragment field, so the description names only the method.
    view = Utils.findRequiredView(source, R.id.user_exchange_vip_constraintLayout, "method 'onViewClicked'");
    userExchangeVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_score_constraintLayout, "method 'onViewClicked'");
    myScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This target is a text view rather than a row layout, yet it goes through the same handler.
    view = Utils.findRequiredView(source, R.id.clear_down_caches_textView, "method 'onViewClicked'");
    clearDownCachesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The whole row is the click target for the mobile-network download setting; the switch inside
    // it is bound separately above.
    view = Utils.findRequiredView(source, R.id.is_mobile_network_down_constraintLayout, "method 'onViewClicked'");
    mobileNetworkDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same pattern holds for the mobile-network playback row: the row receives the click,
    // while isMobileNetworkPlayerSwitchMaterial only shows the state.
    view = Utils.findRequiredView(source, R.id.is_mobile_network_player_constraintLayout, "method 'onViewClicked'");
    mobileNetworkPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_constraintLayout, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row and the two rows after it go through the same onViewClicked, each with its own view
    // for p0.
    view = Utils.findRequiredView(source, R.id.player_records_constraintLayout, "method 'onViewClicked'");
    playerRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.like_records_constraintLayout, "method 'onViewClicked'");
    likeRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_constraintLayout, "method 'onViewClicked'");
    downView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the row layout; the text inside it is bound separately as cleanPlayerCacheTextView.
    view = Utils.findRequiredView(source, R.id.clear_player_cache_constraintLayout, "method 'onViewClicked'");
    clearPlayerCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local before it is cleared, so the rest of the method can still
    // reach the fragment.
    MenuUserFragment target = this.target;
    // A second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view tree be collected while the fragment lives
    // on. Any later use of these fields then fails with a NullPointerException.
    target.ignoreBatteryConstraintLayout = null;
    target.cleanPlayerCacheTextView = null;
    target.isCanPlayerRotateSwitchMaterial = null;
    target.isMobileNetworkDownSwitchMaterial = null;
    target.isMobileNetworkPlayerSwitchMaterial = null;
    target.nightThemeSwitchMaterial = null;
    target.noticeView = null;
    target.savePathTextView = null;
    target.refreshLayout = null;
    target.threadsSpinner = null;
    target.taskSpinner = null;
    target.retrySpinner = null;
    target.toolbar = null;
    target.userAvatar = null;
    target.userDeadtime = null;
    target.userInvitationSize = null;
    target.userName = null;
    target.userScore = null;
    target.userVip = null;

    // Listeners are removed before the references are dropped, because each listener holds the
    // fragment. A view still held elsewhere would otherwise keep the fragment alive.
    userExchangeVipView.setOnClickListener(null);
    userExchangeVipView = null;
    myScoreView.setOnClickListener(null);
    myScoreView = null;
    clearDownCachesView.setOnClickListener(null);
    clearDownCachesView = null;
    // ignoreBatteryView is the same view as the fragment's ignoreBatteryConstraintLayout, which
    // was cleared above; this only detaches its listener.
    ignoreBatteryView.setOnClickListener(null);
    ignoreBatteryView = null;
    mobileNetworkDownView.setOnClickListener(null);
    mobileNetworkDownView = null;
    mobileNetworkPlayerView.setOnClickListener(null);
    mobileNetworkPlayerView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    playerRecordsView.setOnClickListener(null);
    playerRecordsView = null;
    likeRecordsView.setOnClickListener(null);
    likeRecordsView = null;
    downView.setOnClickListener(null);
    downView = null;
    clearPlayerCacheView.setOnClickListener(null);
    clearPlayerCacheView = null;
  }
}
