/*
 * Binds the QR image, the expiry text and the share panel of a MenuShareFragment to its fields,
 * and unbind nulls them once. That nulling is what the fragment's callbacks test to tell that its
 * views are gone.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class MenuShareFragment_ViewBinding implements Unbinder {
  private MenuShareFragment target;

  @UiThread
  public MenuShareFragment_ViewBinding(MenuShareFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view has another type.
    target.qrCodeImgView = Utils.findRequiredViewAsType(source, R.id.qrCodeImgView, "field 'qrCodeImgView'", AppCompatImageView.class);
    target.qrCodeTime = Utils.findRequiredViewAsType(source, R.id.qrCodeTime, "field 'qrCodeTime'", AppCompatTextView.class);
    target.mainShareView = Utils.findRequiredViewAsType(source, R.id.main_shareView, "field 'mainShareView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuShareFragment target = this.target;
    // Unbinding twice fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeImgView = null;
    target.qrCodeTime = null;
    target.mainShareView = null;
  }
}
