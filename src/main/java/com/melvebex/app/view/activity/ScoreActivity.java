/*
 * Shows a paged list of scores fetched with the API method "App.User.Scores", 48 per page, with
 * pull-to-refresh and load-more. Each returned Score becomes its own ScoreAdapter section,
 * appended to one BaseDelegateAdapter on a VirtualLayoutManager. The loading flag stops refresh
 * and load-more from starting a second request while one is running. The page number moves forward
 * before a load-more request and back again when a request fails. The current subscription is kept
 * so onDestroy can dispose it.
 */
package com.melvebex.app.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.snackbar.Snackbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melvebex.app.R;
import com.melvebex.app.base.Score;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ScoreAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

@Route(path = "/score/videos")
public class ScoreActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.dataRecyclerView)
    RecyclerView dataRecyclerView;

    private Disposable disposable;
    private VirtualLayoutManager layoutManager;
    /**
     * Set true when a request starts and cleared in onComplete or onError; while true, refresh and
     * load-more show a snackbar instead of requesting.
     */
    private boolean loading;
    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    private int pageSize = 48;
    /**
     * Holds one ScoreAdapter section per loaded score, in load order.
     */
    private BaseDelegateAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((v) -> finish());

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                } else {
                    // Advanced before the request so that the next page is fetched; onError steps
                    // it back if the request fails.
                    page += 1;
                    loadScores();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                } else {
                    // Clears the no-more-data state left by an earlier end-of-list error, so
                    // load-more works again after a refresh.
                    refreshLayout.resetNoMoreData();
                    page = 1;

                    // Old sections are removed before reloading from page 1; otherwise the first
                    // page would be appended after the existing list.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    loadScores();
                }
            }
        });

        layoutManager = new VirtualLayoutManager(this);
        dataRecyclerView.setLayoutManager(layoutManager);
        adapter = new BaseDelegateAdapter(layoutManager, true);
        dataRecyclerView.setAdapter(adapter);
        // With no item animator, inserted sections appear without change animations.
        dataRecyclerView.setItemAnimator(null);

        // Pause image loading while the list is settling, resume otherwise
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Returns early so Glide is not asked for a request manager of an activity that is
                // already destroyed.
                if (Utils.isDestroy(ScoreActivity.this)) {
                    return;
                }
                // Image requests pause only during a fling and resume as soon as the user drags
                // or the list stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        GlideApp.with(ScoreActivity.this).resumeRequests();
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        GlideApp.with(ScoreActivity.this).pauseRequests();
                        break;
                    }
                }
            }
        });

        loadScores();
    }

    /**
     * Requests the current page and appends the result; the callers set page first.
     */
    private void loadScores() {
        loading = true;
        OKHttpUtils.INSTANCE.getApi().scores("App.User.Scores", page, pageSize)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Score>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can cancel a request that is still running.
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<Score> scores) {
                        // Null once the view bindings are cleared, so the indicators are only
                        // stopped while the views exist.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // An empty page stops the indicators and adds nothing; loading stays true
                        // until onComplete.
                        if (scores == null || scores.size() == 0) {
                            return;
                        }
                        for (Score score : scores) {
                            ScoreAdapter videoAdapter = new ScoreAdapter(new LinearLayoutHelper(), score);
                            adapter.addAdapter(videoAdapter);
                        }
                        // The range assumes each new section adds one item: with 48 items shown
                        // and 48 new scores, getItemCount is 96 and the range starts at 48 with 48
                        // items.
                        adapter.notifyItemRangeInserted(adapter.getItemCount() - scores.size(), scores.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Cleared here because RxJava does not call onComplete after onError.
                        loading = false;
                        // Code 9999 marks the end of the list
                        if ((e instanceof ApiException) && ((ApiException) e).code == 9999) {
                            if (refreshLayout != null) {
                                refreshLayout.setNoMoreData(true);
                            }
                            return;
                        }
                        // Rolls back the increment so the next load-more asks for the same page
                        // again: a failed request for page 3 leaves page at 2, and the retry
                        // requests 3.
                        page -= 1;
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                        if (refreshLayout != null) {
                            // Passing false ends both indicators with a failed state.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished request so its callbacks do not run against a destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
