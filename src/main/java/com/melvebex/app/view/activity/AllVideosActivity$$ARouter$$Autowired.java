/*
 * Copies launch-intent extras onto the fields of an AllVideosActivity when inject is called with
 * it: vod_cid becomes the int category id and nine string extras become the filter fields. The
 * target must be an AllVideosActivity, or the cast throws ClassCastException. The
 * SerializationService is looked up from ARouter on each call.
 */
package com.melvebex.app.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AllVideosActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AllVideosActivity substitute = (AllVideosActivity)target;
    // The default passed is the field's current value, so a missing vod_cid extra leaves vodCid
    // unchanged. A missing string extra sets its field to null instead.
    substitute.vodCid = substitute.getIntent().getIntExtra("vod_cid", substitute.vodCid);
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.area = substitute.getIntent().getStringExtra("area");
    substitute.year = substitute.getIntent().getStringExtra("year");
    substitute.star = substitute.getIntent().getStringExtra("star");
    substitute.state = substitute.getIntent().getStringExtra("state");
    substitute.language = substitute.getIntent().getStringExtra("language");
    substitute.version = substitute.getIntent().getStringExtra("version");
    substitute.weekday = substitute.getIntent().getStringExtra("weekday");
    substitute.order = substitute.getIntent().getStringExtra("order");
  }
}
