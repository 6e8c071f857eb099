/*
 * Fills PlayerActivity's fields from its launch intent: video_id as a long that falls back to the
 * field's current value, and vod_name as a string that is null when absent.
 */
package com.melvebex.app.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlayerActivity substitute = (PlayerActivity)target;
    // A missing video_id leaves videoId unchanged rather than resetting it to zero.
    substitute.videoId = substitute.getIntent().getLongExtra("video_id", substitute.videoId);
    substitute.videoName = substitute.getIntent().getStringExtra("vod_name");
  }
}
