/*
 * Dialog click handler that sets the fragment's night-theme switch to the opposite of the given
 * checked value, detaching the fragment's listener during the change so the revert does not
 * trigger it again.
 */
package com.melvebex.app.view.fragment;

import android.content.DialogInterface;

class NightThemeRevertListener implements DialogInterface.OnClickListener {
    final MenuUserFragment fragment;
    final boolean checked;

    NightThemeRevertListener(MenuUserFragment fragment, boolean checked) {
        this.fragment = fragment;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
//        恢复开关状态，恢复期间不触发监听
        fragment.nightThemeSwitchMaterial.setOnCheckedChangeListener(null);
        fragment.nightThemeSwitchMaterial.setChecked(!checked);
        fragment.nightThemeSwitchMaterial.setOnCheckedChangeListener(fragment.nightThemeListener);
    }
}
