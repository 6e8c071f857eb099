/*
 * Shows one File as a single row labelled with its name; getName works on the path alone, so a
 * file that does not exist still shows its last name segment.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;

import java.io.File;

public class FileAdapter extends BaseAdapter<BaseHolder, File> {
    private LayoutHelper layoutHelper;
    private File file;

    public FileAdapter( @NonNull LayoutHelper layoutHelper, @NonNull File file) {
        super(R.layout.item_file, file);
        this.layoutHelper = layoutHelper;
        this.file = file;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Called first so context and the holder link are set before the title.
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.browser_file_title, file.getName());
    }
}
