/*
 * Bottom sheet that shows a fixed list of reply posts, one ForumAdapter per Forum inside a
 * BaseDelegateAdapter, in list order. The list is taken at construction and read when the view is
 * created. Entries added to or removed from it later do not change the rows until the view is
 * rebuilt. The sheet has no click handling and no listeners, so closing it returns nothing to the
 * caller.
 */
package com.melvebex.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvebex.app.R;
import com.melvebex.app.base.Forum;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ForumAdapter;

import java.util.List;

public class CommentReplysDialog extends BottomSheetDialogFragment {

    @BindView(R.id.recycler_restReply_comments)
    RecyclerView commentReplysRecyclerView;

    private List<Forum> forums;

    public CommentReplysDialog(@NonNull List<Forum> forums){
        this.forums = forums;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public CommentReplysDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its replies, so it closes.
        if (forums == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_replys,container);
        ButterKnife.bind(this,view);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(view.getContext());
        commentReplysRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        commentReplysRecyclerView.setRecycledViewPool(viewPool);
        // Up to 10 spare type-0 views are kept, two more than the other sheets keep.
        viewPool.setMaxRecycledViews(0,10);
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(layoutManager, true);
        for (Forum forum:forums)
            adapter.addAdapter(new ForumAdapter(null,new LinearLayoutHelper(),forum));

        commentReplysRecyclerView.setAdapter(adapter);

        return view;
    }
}
