/*
 * Copies the routed downloadID extra into DownPlayerActivity. The field's current value is the
 * default when the intent lacks the extra. BaseActivity.onCreate triggers this through ARouter's
 * inject.
 */
package com.melvebex.app.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DownPlayerActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DownPlayerActivity substitute = (DownPlayerActivity)target;
        substitute.downloadID = substitute.getIntent().getLongExtra("downloadID", substitute.downloadID);
    }
}
