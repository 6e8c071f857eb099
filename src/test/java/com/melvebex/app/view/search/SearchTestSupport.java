/*
 * Adds two things to AppTestSupport for the search tests: a direct JSON request to the test
 * server, used to set up or read its state, and the flattening of a list's video grids into ids.
 */
package com.melvebex.app.view.search;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.app.AppTestSupport;
import com.melvebex.app.base.Video;
import com.melvebex.app.view.adapter.VideosAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the browse, search and records tests add: direct calls to the stand-in server (to set up
 * or read its state) and the ids of the videos a list shows.
 */
public abstract class SearchTestSupport extends AppTestSupport {

    /** Calls the stand-in server directly: the whole answer. */
    protected JSONObject server(String service, String... params) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(server.url()).newBuilder().addQueryParameter("service", service);
        // params alternate name and value, so ("page", "2") adds page=2; they must come in pairs
        // or the last name has no value.
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        // A fresh client per call; try-with-resources closes the response even if parsing fails.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** The ids of the videos in the list's grids, in list order. */
    protected static List<Long> videoIds(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        // Every VideosAdapter in the list contributes, so the ids of several grids are
        // concatenated in adapter order.
        for (VideosAdapter grid : adapters(list, VideosAdapter.class)) {
            for (Video video : grid.getData().getVideos()) {
                ids.add(video.getVod_id());
            }
        }
        return ids;
    }
}
