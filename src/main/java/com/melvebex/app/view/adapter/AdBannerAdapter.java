/*
 * Shows a single ad banner from a Videos entry in a one-row section. The constructor picks one of
 * two layouts from the entry's item type. Each bind then loads the banner's ads_content into the
 * ADWeb view, either as a page address or as inline HTML.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Videos;
import com.melvebex.app.view.view.ADWeb;

public class AdBannerAdapter extends BaseAdapter<BaseHolder, Videos> {
    private LayoutHelper layoutHelper;
    private Videos videos;

    public AdBannerAdapter(Fragment basePagerFragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos) {
        // BANNERAD gets item_ad_banner; every other item type falls back to item_ad_max_banner.
        super(videos.getItemType() == Constant.VideoData.BANNERAD ? R.layout.item_ad_banner : R.layout.item_ad_max_banner, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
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
        return videos.getItemType();
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // This is a plain prefix test, so content starting with "https" also counts as an address,
        // while markup or any other text goes through loadDataWithBaseURL with no base URL. This
        // bind does not call super.onBindViewHolder, so it neither records context nor attaches
        // this adapter to the holder.
        boolean ishttp = videos.getBanner().ads_content.startsWith("http");
        ADWeb adUrlWebView = holder.findView(R.id.ad_webview);
        if (ishttp)
            adUrlWebView.loadUrl(videos.getBanner().ads_content);
        else
            adUrlWebView.loadDataWithBaseURL(null, videos.getBanner().ads_content, "text/html", "utf-8", null);
    }
}
