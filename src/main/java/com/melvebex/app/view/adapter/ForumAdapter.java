/*
 * Binds one forum post as a single row with avatar, author name, text, like count, date and a like
 * toggle. Tapping the like icon flips the post's liked flag, moves the count by one at once, sends
 * the matching UpForum or CancelUpForum request through the shared API client, and asks for the
 * row to be rebound so the icon and count show the new state. The two request helpers share one
 * shape and differ only in the API method and its name string.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Forum;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ForumAdapter extends BaseAdapter<BaseHolder, Forum> {

    private LayoutHelper layoutHelper;
    private Forum forum;
    private Fragment fragment;

    public ForumAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Forum forum) {
        super(R.layout.item_forum, forum);
        this.layoutHelper = layoutHelper;
        this.forum = forum;
        this.fragment = fragment;
    }

    /**
     * Sends the un-like request for the given post id, with the Android main-thread scheduler
     * passed to the composed transformer; the Boolean result is not read, and an error only prints
     * its stack trace, so the locally changed flag and count remain as set.
     */
    private void cancelUp(long forumId){
        OKHttpUtils.INSTANCE.getApi().cancelUpForum("App.Forum.CancelUpForum", forumId)
                .compose(OKHttpUtils.INSTANCE.Io(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Same shape as cancelUp, but sends the like request.
     */
    private void up(long forumId){
        OKHttpUtils.INSTANCE.getApi().upForum("App.Forum.UpForum", forumId)
                .compose(OKHttpUtils.INSTANCE.Io(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The avatar URL is used only when it is non-empty and, trimmed and lower-cased, starts
        // with "http"; anything else, such as a blank or relative value, shows default_img, which
        // is also passed as the fallback image.
        Utils.showCircleCropImageView(fragment, holder.findView(R.id.item_img), !TextUtils.isEmpty(forum.getForum_user_face()) && forum.getForum_user_face().trim().toLowerCase().startsWith("http") ? forum.getForum_user_face() : R.drawable.default_img, R.drawable.default_img);
        holder.setText(R.id.item_title, forum.getForum_user_name());
        holder.findView(R.id.item_title).setSelected(true);
        holder.setText(R.id.item_desc, forum.getForum_content());
        holder.setText(R.id.item_num, forum.getForum_up()+"");
        holder.setText(R.id.item_time, Utils.getDate2String(forum.getForum_addtime()));
        AppCompatImageView imageView = holder.findView(R.id.item_up);
        imageView.setImageDrawable(ContextCompat.getDrawable(holder.getRootView().getContext(), forum.isForum_is_up() ? R.drawable.icon_like_red : R.drawable.icon_like_most));
        holder.findView(R.id.item_up).setOnClickListener(v -> {
            // The count moves before any network reply: a post with 5 likes that is not yet liked
            // becomes liked with 6 and sends the like request; a second tap returns it to 5 and
            // sends the cancel.
            forum.setForum_is_up(!forum.isForum_is_up());
            if(forum.isForum_is_up()){
                forum.setForum_up(forum.getForum_up() + 1);
                up(forum.getForum_id());
            } else {
                forum.setForum_up(forum.getForum_up() - 1);
                cancelUp(forum.getForum_id());
            }

            // Rebinding reloads the icon from the new flag and refreshes the count text.
            notifyItemChanged(position);
        });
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
    public int getItemViewType(int position) {
        // Every post row reports the FORUM type, so the outer list can reuse any post's holder for
        // another post.
        return Constant.VideoData.FORUM;
    }
}
