/*
 * Runs a search screen where one container swaps between a search-records fragment and a
 * search-result fragment. Both fragments are created lazily through ARouter and added under the
 * tags "records" and "result", so a recreated screen can find them again. A search key can come
 * from the search button, the keyboard's search action, or an RxBus post tagged "searchVideos".
 * The first search creates the result fragment with the key as an argument; later searches show it
 * and post the key under "search". Editing the text posts it under "searchKey". The activity
 * registers with RxBus in getLayoutId and unregisters in onDestroy.
 */
package com.melvebex.app.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.melvebex.app.R;

@Route(path = "/search/videos")
public class SearchActivity extends BaseActivity {

    @BindView(R.id.appBarLayoutContainer)
    AppBarLayout appBarLayoutContainer;
    @BindView(R.id.searchEditText)
    AppCompatEditText searchEditText;

    private FragmentManager fragmentManager;
    private Fragment searchResultFragment;
    private Fragment searchRecordsFragment;

    @Override
    protected int getLayoutId() {
        // Registering here, as a side effect of supplying the layout, lets the bus deliver
        // "searchVideos" posts to searchVideos.
        RxBus.get().register(this);
        return R.layout.activity_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // A recreated screen gets both fragments back from the fragment manager, found by tag.
        searchRecordsFragment = fragmentManager.findFragmentByTag("records");
        searchResultFragment = fragmentManager.findFragmentByTag("result");
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchVideos(searchEditText.getText().toString());
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
        searchEditText.addTextChangedListener(textWatcher);
        showSearchRecords();
    }

    /**
     * Only afterTextChanged does anything; searchVideos detaches this watcher while it writes the
     * key into the field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment showFragment = null;

            // Clearing the field while a result fragment exists shows the results. Any other text,
            // for example "abc", is posted under "searchKey" and the records fragment is shown.
            if (TextUtils.isEmpty(s.toString()) && searchResultFragment != null) {
                if (searchRecordsFragment != null) {
                    transaction.hide(searchRecordsFragment);
                }
                showFragment = searchResultFragment;
            } else {
                RxBus.get().post("searchKey", s.toString());
                if (searchResultFragment != null) {
                    transaction.hide(searchResultFragment);
                }
                showFragment = searchRecordsFragment;
            }
            transaction.show(showFragment);
            // commitAllowingStateLoss lets the change go through even after the instance state has
            // been saved, at the risk of losing it if the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is only printed, so it cannot interrupt destruction.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the first screen: it hides any restored result fragment and adds or shows the
     * records fragment.
     */
    private void showSearchRecords() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (searchResultFragment != null) {
            transaction.hide(searchResultFragment);
        }
        if (searchRecordsFragment == null) {
            searchRecordsFragment = (Fragment) ARouter.getInstance()
                    .build("/fragment/search_records/videos")
                    .navigation();
            // The tag must match the findFragmentByTag lookup in initData.
            transaction.add(R.id.fragmentContainer, searchRecordsFragment, "records");
        } else {
            transaction.show(searchRecordsFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @OnClick(R.id.searchButton)
    public void onViewClicked() {
        searchVideos(searchEditText.getText().toString());
    }

    @Subscribe(tags = {@Tag("searchVideos")})
    public void searchVideos(String key) {
        // Empty keys are ignored, so an empty field never switches to the results.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A bus post can arrive before initData sets the manager, because registration happens in
        // getLayoutId.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (searchRecordsFragment != null) {
            transaction.hide(searchRecordsFragment);
        }
        if (searchResultFragment == null) {
            // A new result fragment receives the key as a "searchKey" argument; an existing one
            // gets it through the "search" post in the else branch.
            searchResultFragment = (Fragment) ARouter.getInstance()
                    .build("/fragment/search/videos")
                    .withString("searchKey", key)
                    .navigation();
            transaction.add(R.id.fragmentContainer, searchResultFragment, "result");
        } else {
            transaction.show(searchResultFragment);
            // Tells the result fragment, which is already shown, to search for the new key.
            RxBus.get().post("search", key);
        }

        transaction.commitAllowingStateLoss();

        // Update the input without triggering the text watcher
        searchEditText.removeTextChangedListener(textWatcher);
        searchEditText.setText(key);
        // Places the cursor after the last character of the key.
        searchEditText.setSelection(key.length());
        searchEditText.addTextChangedListener(textWatcher);
    }
}
