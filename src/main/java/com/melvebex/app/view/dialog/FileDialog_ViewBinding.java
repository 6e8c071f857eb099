/*
 * Generated ButterKnife binding for FileDialog. It fills the list, path label and toolbar fields
 * from the inflated layout and routes taps on the OK button to onViewClicked; unbind clears them
 * again.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class FileDialog_ViewBinding implements Unbinder {
  private FileDialog target;

  private View confirmView;

  @UiThread
  public FileDialog_ViewBinding(FileDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing or has a different view type, naming the
    // field in the message.
    target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recyclerView, "field 'fileRecyclerView'", RecyclerView.class);
    target.filePathTextView = Utils.findRequiredViewAsType(source, R.id.file_path_textView, "field 'filePathTextView'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.button_ok, "method 'onViewClicked'");
    confirmView = view;
    // The debouncing listener ignores a tap that comes too soon after the previous one, so a
    // double tap does not save the folder twice.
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
    FileDialog target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileRecyclerView = null;
    target.filePathTextView = null;
    target.toolbar = null;

    // Removing the click listener drops the button's reference back to the dialog.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
