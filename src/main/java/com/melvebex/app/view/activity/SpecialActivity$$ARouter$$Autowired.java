/*
 * Fills a SpecialActivity's routed fields from its launching Intent, so the special_id and
 * special_name extras reach the activity before it reads them.
 */
package com.melvebex.app.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpecialActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpecialActivity substitute = (SpecialActivity)target;
    // When the Intent has no special_id, the field keeps its current value, which is 0 for a fresh
    // instance.
    substitute.specialId = substitute.getIntent().getLongExtra("special_id", substitute.specialId);
    // This is null when the extra is absent; initData then leaves the toolbar title alone.
    substitute.specialName = substitute.getIntent().getStringExtra("special_name");
  }
}
