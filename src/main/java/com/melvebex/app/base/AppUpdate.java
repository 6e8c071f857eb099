/*
 * Read-only holder for the update answer, kept in App.appUpdate. It has getters only, and
 * app_notifys has no default, so it stays null unless the answer fills it.
 */
package com.melvebex.app.base;

import java.util.List;

/**
 * The newest app version as the API sends it: its name, where the APK is, whether the update is
 * required, and the notices shown on the user page.
 */
public class AppUpdate {
    private String version_name;

    private String update_url;

    private boolean update_constraint;

    private List<String> app_notifys;

    public String getVersion_name() {
        return version_name;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public boolean isUpdate_constraint() {
        return update_constraint;
    }

    public List<String> getApp_notifys() {
        return app_notifys;
    }
}
