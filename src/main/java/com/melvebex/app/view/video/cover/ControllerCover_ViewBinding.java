/*
 * Wires the views of a ControllerCover layout to that cover's fields and routes the taps of the
 * clickable ones to its single onViewClick(View) handler. The constructor finds each view in the
 * source hierarchy by resource id, casts it to the field's widget type and installs a debouncing
 * click listener; each clickable view is also kept in a private field of this binding. unbind may
 * run only once, after construction: it nulls the cover's bound fields, then uses the kept
 * references to detach every listener, so neither the cover nor the binding keeps the views
 * reachable.
 */
package com.melvebex.app.view.video.cover;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvebex.app.R;

/**
 * Implements ButterKnife's Unbinder, so the instance is meant to be held as an Unbinder and
 * released through unbind when the views are no longer used.
 */
public class ControllerCover_ViewBinding implements Unbinder {
  /**
   * The cover whose fields are filled. It is set in the constructor and cleared by the first
   * unbind call, which is how a second call is detected.
   */
  private ControllerCover target;

  /**
   * Each of these holds a clickable view only so that unbind can remove its listener. The cover's
   * own fields are nulled separately, and four of these views (back, share, controls touch,
   * overlay) have no field on the cover at all.
   */
  private View stateIconView;
  private View menuView;
  private View playerSettingLayout;
  private View seep100View;
  private View seep125View;
  private View seep150View;
  private View seep175View;
  private View seep200View;
  private View aspect16By9View;
  private View aspect4By3View;
  private View aspectFillView;
  private View aspectMatchView;
  private View aspectFitView;
  private View aspectOriginView;
  private View episodeView;
  private View controlsTouchView;
  private View overlayTouchView;
  private View episodeMainView;
  private View pictureQualityView;
  private View pictureQualityMainView;
  private View switchScreenView;
  private View lockView;
  private View nextEpisodeView;
  private View backView;
  private View shareView;

  /**
   * Must run on the UI thread because it sets listeners on views. Lookups run top to bottom, so
   * the first id missing from source aborts the constructor with ButterKnife's
   * IllegalStateException, whose text is built from the quoted description argument; fields
   * assigned before that point stay set on the target.
   */
  @UiThread
  public ControllerCover_ViewBinding(final ControllerCover target, View source) {
    this.target = target;

    // Reused scratch reference: each clickable view is found as a plain View, stored, cast for the
    // field and given its listener before the next lookup overwrites it.
    View view;

    // The two containers are taken as plain View, so no type cast can fail for them; only a
    // missing id can.
    target.mTopContainer = Utils.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
    target.mBottomContainer = Utils.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
    // findRequiredViewAsType does the lookup and the cast in one call and is used for views that
    // get no listener.
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_top_title, "field 'mTopTitle'", AppCompatTextView.class);
    // Clickable views are looked up first as plain View so the same reference can serve both the
    // typed field and the listener. castView throws if the layout declares a widget type other
    // than AppCompatImageView for this id.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_state, "field 'mStateIcon' and method 'onViewClick'");
    target.mStateIcon = Utils.castView(view, R.id.cover_player_controller_image_view_state, "field 'mStateIcon'", AppCompatImageView.class);
    stateIconView = view;
    // Every listener here is ButterKnife's DebouncingOnClickListener. It drops any debounced click
    // that arrives before the re-enable it posts to the view has run, so a rapid double tap
    // reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged so onViewClick can tell the sources apart
        // by id, since all these controls share that one handler.
        target.onViewClick(p0);
      }
    });
    target.mCurrTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_curr_time, "field 'mCurrTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_menu, "field 'mMenu' and method 'onViewClick'");
    target.mMenu = Utils.castView(view, R.id.cover_player_controller_image_view_menu, "field 'mMenu'", AppCompatImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Setting a listener makes the settings panel container clickable. A tap on its background
    // therefore reaches onViewClick instead of falling through to the views beneath it.
    view = Utils.findRequiredView(source, R.id.player_setting_view, "field 'playerSettingView' and method 'onViewClick'");
    target.playerSettingView = Utils.castView(view, R.id.player_setting_view, "field 'playerSettingView'", ConstraintLayout.class);
    playerSettingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The five speed options follow the same pattern: look up, cast, listen. Their field names use
    // the spelling seep as declared on the cover, and any rename there must be mirrored in these
    // assignments and in unbind.
    view = Utils.findRequiredView(source, R.id.player_setting_speed_text_view1, "field 'seep100' and method 'onViewClick'");
    target.seep100 = Utils.castView(view, R.id.player_setting_speed_text_view1, "field 'seep100'", AppCompatTextView.class);
    seep100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_speed_text_view125, "field 'seep125' and method 'onViewClick'");
    target.seep125 = Utils.castView(view, R.id.player_setting_speed_text_view125, "field 'seep125'", AppCompatTextView.class);
    seep125View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_speed_text_view150, "field 'seep150' and method 'onViewClick'");
    target.seep150 = Utils.castView(view, R.id.player_setting_speed_text_view150, "field 'seep150'", AppCompatTextView.class);
    seep150View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_speed_text_view175, "field 'seep175' and method 'onViewClick'");
    target.seep175 = Utils.castView(view, R.id.player_setting_speed_text_view175, "field 'seep175'", AppCompatTextView.class);
    seep175View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_speed_text_view200, "field 'seep200' and method 'onViewClick'");
    target.seep200 = Utils.castView(view, R.id.player_setting_speed_text_view200, "field 'seep200'", AppCompatTextView.class);
    seep200View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Six aspect-ratio options follow. Despite their constant-style field names they are ordinary
    // text views, and all of them report to the same onViewClick.
    view = Utils.findRequiredView(source, R.id.player_setting_text_view_ratio_16by9, "field 'ASPECT_16_9' and method 'onViewClick'");
    target.ASPECT_16_9 = Utils.castView(view, R.id.player_setting_text_view_ratio_16by9, "field 'ASPECT_16_9'", AppCompatTextView.class);
    aspect16By9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_text_view_ratio_4by3, "field 'ASPECT_4_3' and method 'onViewClick'");
    target.ASPECT_4_3 = Utils.castView(view, R.id.player_setting_text_view_ratio_4by3, "field 'ASPECT_4_3'", AppCompatTextView.class);
    aspect4By3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_text_view_ratio_fill, "field 'ASPECT_FILL' and method 'onViewClick'");
    target.ASPECT_FILL = Utils.castView(view, R.id.player_setting_text_view_ratio_fill, "field 'ASPECT_FILL'", AppCompatTextView.class);
    aspectFillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_text_view_ratio_match, "field 'ASPECT_MATCH' and method 'onViewClick'");
    target.ASPECT_MATCH = Utils.castView(view, R.id.player_setting_text_view_ratio_match, "field 'ASPECT_MATCH'", AppCompatTextView.class);
    aspectMatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_text_view_ratio_fit, "field 'ASPECT_FIT' and method 'onViewClick'");
    target.ASPECT_FIT = Utils.castView(view, R.id.player_setting_text_view_ratio_fit, "field 'ASPECT_FIT'", AppCompatTextView.class);
    aspectFitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_text_view_ratio_origin, "field 'ASPECT_ORIGIN' and method 'onViewClick'");
    target.ASPECT_ORIGIN = Utils.castView(view, R.id.player_setting_text_view_ratio_origin, "field 'ASPECT_ORIGIN'", AppCompatTextView.class);
    aspectOriginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The skip-time label and seek bar are bound without a click listener, so unbind only nulls
    // their fields.
    target.skipTimeTextview = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_skip_time, "field 'skipTimeTextview'", AppCompatTextView.class);
    target.skipTimeSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar_skip, "field 'skipTimeSeekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_episode, "field 'episode' and method 'onViewClick'");
    target.episode = Utils.castView(view, R.id.cover_player_controller_text_view_episode, "field 'episode'", AppCompatTextView.class);
    episodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The episode panel and its RecyclerView are bound as a pair. The panel gets a click listener,
    // while the list gets none from this binding.
    view = Utils.findRequiredView(source, R.id.player_setting_view2, "field 'episodeMain' and method 'onViewClick'");
    target.episodeMain = Utils.castView(view, R.id.player_setting_view2, "field 'episodeMain'", ConstraintLayout.class);
    episodeMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.episodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.player_setting_recycler_view2, "field 'episodeRecyclerView'", RecyclerView.class);
    // The picture-quality button, panel and list mirror the episode trio above, using ids
    // player_setting_view3 and player_setting_recycler_view3.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_picture_quality, "field 'pictureQuality' and method 'onViewClick'");
    target.pictureQuality = Utils.castView(view, R.id.cover_player_controller_text_view_picture_quality, "field 'pictureQuality'", AppCompatTextView.class);
    pictureQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_setting_view3, "field 'pictureQualityMain' and method 'onViewClick'");
    target.pictureQualityMain = Utils.castView(view, R.id.player_setting_view3, "field 'pictureQualityMain'", ConstraintLayout.class);
    pictureQualityMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.pictureQualityRecyclerView = Utils.findRequiredViewAsType(source, R.id.player_setting_recycler_view3, "field 'pictureQualityRecyclerView'", RecyclerView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_total_time, "field 'mTotalTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_image_view_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
    target.mSwitchScreen = Utils.castView(view, R.id.cover_player_image_view_switch_screen, "field 'mSwitchScreen'", AppCompatImageView.class);
    switchScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // mSeekBar and, further down, mBottom_progress are display-only bindings with no listener
    // here.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_lock, "field 'mLock' and method 'onViewClick'");
    target.mLock = Utils.castView(view, R.id.cover_player_controller_image_view_lock, "field 'mLock'", AppCompatImageView.class);
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mBottom_progress = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_bottom_progress, "field 'mBottom_progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.player_image_view_next_episode, "field 'nextEpisode' and method 'onViewClick'");
    target.nextEpisode = Utils.castView(view, R.id.player_image_view_next_episode, "field 'nextEpisode'", AppCompatImageView.class);
    nextEpisodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Back (-100) and cast (-96) have no target field either.
    view = Utils.findRequiredView(source, R.id.mBack, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mShare, "method 'onViewClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The controls touch area and the overlay are full click targets with no cover field. Their
    // taps reach onViewClick like any button's, so that handler has to recognise their ids.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_view_controls_touch, "method 'onViewClick'");
    controlsTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_player_controller_view_overlay, "method 'onViewClick'");
    overlayTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target into a local lets this.target be cleared before the fields are nulled.
    // The binding then reports itself cleared even if a later step throws.
    ControllerCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These names must match the constructor's assignments. A field bound there but missing here
    // would keep its view reachable from the cover after unbind.
    target.mTopContainer = null;
    target.mBottomContainer = null;
    target.mTopTitle = null;
    target.mStateIcon = null;
    target.mCurrTime = null;
    target.mMenu = null;
    target.playerSettingView = null;
    target.seep100 = null;
    target.seep125 = null;
    target.seep150 = null;
    target.seep175 = null;
    target.seep200 = null;
    target.ASPECT_16_9 = null;
    target.ASPECT_4_3 = null;
    target.ASPECT_FILL = null;
    target.ASPECT_MATCH = null;
    target.ASPECT_FIT = null;
    target.ASPECT_ORIGIN = null;
    target.skipTimeTextview = null;
    target.skipTimeSeekBar = null;
    target.episode = null;
    target.episodeMain = null;
    target.episodeRecyclerView = null;
    target.pictureQuality = null;
    target.pictureQualityMain = null;
    target.pictureQualityRecyclerView = null;
    target.mTotalTime = null;
    target.mSwitchScreen = null;
    target.mSeekBar = null;
    target.mLock = null;
    target.mBottom_progress = null;
    target.nextEpisode = null;

    // Listeners are removed through the kept references, not through the cover's fields, because
    // those fields were just nulled and four of the views never had one.
    stateIconView.setOnClickListener(null);
    stateIconView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    playerSettingLayout.setOnClickListener(null);
    playerSettingLayout = null;
    seep100View.setOnClickListener(null);
    seep100View = null;
    seep125View.setOnClickListener(null);
    seep125View = null;
    seep150View.setOnClickListener(null);
    seep150View = null;
    seep175View.setOnClickListener(null);
    seep175View = null;
    seep200View.setOnClickListener(null);
    seep200View = null;
    aspect16By9View.setOnClickListener(null);
    aspect16By9View = null;
    aspect4By3View.setOnClickListener(null);
    aspect4By3View = null;
    aspectFillView.setOnClickListener(null);
    aspectFillView = null;
    aspectMatchView.setOnClickListener(null);
    aspectMatchView = null;
    aspectFitView.setOnClickListener(null);
    aspectFitView = null;
    aspectOriginView.setOnClickListener(null);
    aspectOriginView = null;
    episodeView.setOnClickListener(null);
    episodeView = null;
    episodeMainView.setOnClickListener(null);
    episodeMainView = null;
    pictureQualityView.setOnClickListener(null);
    pictureQualityView = null;
    pictureQualityMainView.setOnClickListener(null);
    pictureQualityMainView = null;
    switchScreenView.setOnClickListener(null);
    switchScreenView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    nextEpisodeView.setOnClickListener(null);
    nextEpisodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    controlsTouchView.setOnClickListener(null);
    controlsTouchView = null;
    overlayTouchView.setOnClickListener(null);
    overlayTouchView = null;
  }
}
