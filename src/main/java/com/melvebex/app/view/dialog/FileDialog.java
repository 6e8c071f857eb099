/*
 * Lets the user browse folders on external storage in a bottom sheet and pick one as the save
 * location. navigateTo is where currentDir changes: it lists only non-hidden subfolders, adds a
 * ".." row unless the folder is the storage root, sorts by name and gives each entry its own
 * FileAdapter. Row taps and the toolbar back arrow both go through it. Confirm stores currentDir
 * as App.userSettings.savePath, posts "onSavePath" on RxBus, persists the settings and then tells
 * the optional listener.
 */
package com.melvebex.app.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.UserSettings;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.FileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDialog extends BottomSheetDialogFragment {

    private OnFileSelectedListener listener;
    private Context context;
    private List<File> files = new ArrayList<>();
    private BaseDelegateAdapter adapter;
    /**
     * Only this exact path hides the ".." row, so folders above it can still be reached with the
     * back arrow.
     */
    private String rootPath;
    private File currentDir;

    @BindView(R.id.file_recyclerView)
    RecyclerView fileRecyclerView;
    @BindView(R.id.file_path_textView)
    AppCompatTextView filePathTextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public FileDialog(Context context, OnFileSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Starts in the last saved folder, or in the storage root when none is saved.
        currentDir = TextUtils.isEmpty(App.userSettings.savePath) ? Environment.getExternalStorageDirectory() : new File(App.userSettings.savePath);

    }

    /**
     * For the framework, which recreates a shown sheet (rotation, process restore). Without a
     * listener, confirm still stores the path and posts "onSavePath".
     */
    public FileDialog() {
        this(null, null);
    }

    private void navigateTo(File directory) {
        // A null directory leaves both the current folder and the listing untouched.
        if (directory == null) {
            return;
        }
        currentDir = directory;

        if (filePathTextView != null) {
            filePathTextView.setText(directory.getAbsolutePath());
        }
        // The list and the adapter's children are cleared together, so they are rebuilt in the
        // same order.
        files.clear();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        // listFiles returns null when the folder cannot be read, which leaves at most the ".."
        // row.
        File[] entries = directory.listFiles();

        if (!TextUtils.equals(directory.getAbsolutePath(), rootPath)) {
            // 创建一个名为".."的目录项
            File parentDirectory = new File(directory.getPath(), "..");
            files.add(parentDirectory);
        }


        if (entries != null) {
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    // Plain files and hidden folders are left out.
                    if (entry.getName().startsWith(".")) continue;
                    files.add(entry);
                }
            }
        }

        // 按名称排序
        Collections.sort(files, (file1, file2) -> file1.getName().compareTo(file2.getName()));
        // The sort compares names by character code, so ".." lands ahead of names that start with
        // a letter or digit, and upper-case names come before lower-case ones.
        for (File file : files) {
            adapter.addAdapter(new FileAdapter(new LinearLayoutHelper(), file));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_file, container);
        ButterKnife.bind(this, rootView);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        // The back arrow goes to the parent folder even from the storage root, and shows a toast
        // once the filesystem root is reached.
        toolbar.setNavigationOnClickListener(v -> {
            if (currentDir == null) {
                return;
            }
            if(currentDir.getParentFile() != null) {
                navigateTo(currentDir.getParentFile());
            } else {
                Toast.makeText(getContext(), "已经到顶了", Toast.LENGTH_LONG).show();
            }
        });

        if (currentDir != null) {
            filePathTextView.setText(currentDir.getAbsolutePath());
        }
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(rootView.getContext());
        fileRecyclerView.setLayoutManager(virtualLayoutManager);

        // Gives this list its own pool, capped at eight spare views of type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        fileRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 8);
        adapter = new BaseDelegateAdapter(virtualLayoutManager, true);
        // This must run after adapter exists, because navigateTo adds the per-folder adapters to
        // it.
        navigateTo(currentDir);
        fileRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        return rootView;

    }

    private BaseAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        // position indexes files in the sorted order the adapters were added; taps outside that
        // range are ignored.
        if (files.size() > position && position >= 0) {

            // Example: in Movies, tapping "Action" opens Movies/Action, while tapping ".." opens
            // the parent of Movies.
            if (!TextUtils.equals(files.get(position).getName(),"..")) {
                 navigateTo(files.get(position));
            }else{
                if(currentDir==null){
                    return;
                }

                if(currentDir.getParentFile()==null){
                    Toast.makeText(getContext(), "已经到顶了", Toast.LENGTH_LONG).show();
                    return;
                }
                navigateTo(currentDir.getParentFile());
            }
        }
    };


    @OnClick(R.id.button_ok)
    public void onViewClicked() {
        //选择目录并且点击确定的行为

        if (adapter == null) return;

        // The path is stored and broadcast even when no listener is set; the listener is told
        // last, after the settings row is written.
        App.userSettings.savePath = currentDir.getAbsolutePath();
        RxBus.get().post("onSavePath", App.userSettings.savePath);
        ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);


        if (listener != null) {
            listener.onFileSelected(currentDir);
        }

        dismiss();

    }

    public interface OnFileSelectedListener {
        void onFileSelected(File filePath);
    }
}
