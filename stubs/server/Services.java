// Part of the stand-in for the app's backend (see StandInServer): the API answers.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The stand-in server's answers to the API services, each computed from the data file on every
 * call. Forums, likes, watch records, points and used invitation codes are kept in memory while
 * the server runs. The one user is never VIP, and nothing here makes it one.
 */
final class Services {
    /** ret of an answer with no (more) data. */
    static final int NO_DATA = 9999;

    /** The filter fields a video list can be narrowed by, each matching the video field "vod_" + name. */
    private static final String[] FILTER_KEYS = {"type", "area", "year", "star", "state", "language", "version", "weekday"};
    private static final String ALL = "全部";

    /** An answer with a ret other than 200. */
    static final class Failure extends RuntimeException {
        final int ret;

        Failure(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private final JSONObject data;
    private final String host;
    private final List<JSONObject> videos = new ArrayList<>();
    private final JSONObject user;
    private final List<JSONObject> scores = new ArrayList<>();
    private final List<JSONObject> forums = new ArrayList<>();
    /** vod_id to the time (ms) of the like or the last watch, in that order. */
    private final Map<Long, Long> likes = new LinkedHashMap<>();
    private final Map<Long, Long> watched = new LinkedHashMap<>();
    private final Set<Long> upForums = new HashSet<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private long nextForumId = 1;
    private long nextScoreId = 1;
    private long nextRecordId = 1;

    Services(JSONObject data, String host) {
        this.data = data;
        this.host = host;
        for (Object v : data.getJSONArray("videos")) {
            videos.add((JSONObject) v);
        }
        user = data.getJSONObject("user").clone();
        // never VIP, whatever the data file says
        user.put("user_vip", false);
        user.put("user_deadtime", 0);
        user.put("permanent_vip", "");
        for (Object s : data.getJSONArray("scores")) {
            JSONObject score = ((JSONObject) s).clone();
            score.put("score_uid", user.getLongValue("user_id"));
            scores.add(score);
            nextScoreId = Math.max(nextScoreId, score.getLongValue("score_id") + 1);
        }
        for (Object f : data.getJSONArray("forums")) {
            JSONObject forum = ((JSONObject) f).clone();
            forums.add(forum);
            nextForumId = Math.max(nextForumId, forum.getLongValue("forum_id") + 1);
        }
    }

    /** The data of the answer to one call; Failure for any other ret. */
    synchronized Object call(String service, Map<String, String> p) {
        if (service == null) {
            throw new Failure(400, "缺少参数 service");
        }
        switch (service) {
            case "App.App.SplashAd":
                return nonEmpty(data.getJSONArray("ads"));
            case "App.App.AdUrl":
                return nonEmpty(data.getJSONArray("ad_urls"));
            case "App.App.Host":
                return nonEmpty(data.getJSONArray("hosts"));
            case "App.App.VideoMatchs":
                return nonEmpty(data.getJSONArray("video_matchs"));
            case "App.App.VideoExceptionMatchs":
                return nonEmpty(data.getJSONArray("video_exception_matchs"));
            case "App.App.Update":
                return data.getJSONObject("update");
            case "App.User.Login":
                return login();
            case "App.User.Invitation":
                return invitation(p.get("code"));
            case "App.User.Scores":
                return pageOf(sortedDesc(scores, "score_id"), num(p, "page"), num(p, "pageSize"));
            case "App.User.GetInvitationUrl":
                return host + "invite?code=" + data.getString("user_invite_code") + "&time=" + now();
            case "App.User.VipExchange":
                // Points never buy VIP here.
                return false;
            case "App.Vod.VodType":
                return nonEmpty(data.getJSONArray("types"));
            case "App.Vod.HomeVideos":
                return home();
            case "App.Vod.TypeVideos":
                return list(sorted(ofCategory(num(p, "list_id")), p.get("order")), num(p, "page"), num(p, "pageSize"));
            case "App.Vod.Filters":
                return filters(num(p, "vod_cid"));
            case "App.Vod.Videos":
                return list(sorted(selected(p), p.get("order")), num(p, "page"), num(p, "pageSize"));
            case "App.Vod.HotSearches":
                return hotSearches();
            case "App.Vod.SelectSearches":
                return suggestions(p.get("key"));
            case "App.Vod.SearchAll":
                return search(p.get("key"), num(p, "page"), num(p, "pageSize"));
            case "App.Vod.Video":
                return video(num(p, "vod_id"));
            case "App.Vod.PlayerItem":
                return playerItems(num(p, "vod_id"), p.get("title"));
            case "App.Special.Specials":
                return specials(num(p, "page"), num(p, "pageSize"));
            case "App.Special.Special":
                return special(num(p, "special_id"));
            case "App.Record.LikeRecords":
                return list(recorded(likes), num(p, "page"), num(p, "pageSize"));
            case "App.Record.PlayerRecords":
                return list(recorded(watched), num(p, "page"), num(p, "pageSize"));
            case "App.Record.AddLikeRecord":
                return addLike(num(p, "vod_id"));
            case "App.Record.DeleteLikeRecord":
                return remove(likes, p.get("ids"));
            case "App.Record.DeletePlayerRecord":
                return remove(watched, p.get("ids"));
            case "App.Record.DeleteAllPlayerRecord":
                watched.clear();
                return true;
            case "App.Forum.GetForums":
                return forumPage(num(p, "vod_id"), num(p, "forum_type"), num(p, "page"), num(p, "pageSize"));
            case "App.Forum.AddForum":
                return outForum(addForum(num(p, "vod_id"), num(p, "episode"), num(p, "forum_type"), num(p, "forum_pid"), p.get("content"), true));
            case "App.Forum.ErrorVideo":
                // A failed video is filed as a report (forum_type 3) for the staff.
                return outForum(addForum(num(p, "vod_id"), num(p, "episode"), 3, 0, p.get("message"), false));
            case "App.Forum.AddLeaveComments":
                return leaveComment(p.get("content"));
            case "App.Forum.GetCommentReplys":
                return replies(num(p, "forum_id"));
            case "App.Forum.UpForum":
                return up(num(p, "forum_id"), true);
            case "App.Forum.CancelUpForum":
                return up(num(p, "forum_id"), false);
            default:
                throw new Failure(400, "未知的服务：" + service);
        }
    }

    // ---- user ----

    /** Signs in; the first sign-in of a day earns the login points (score_type 2). */
    private JSONObject login() {
        long now = now();
        boolean today = scores.stream().anyMatch(s -> s.getIntValue("score_type") == 2
                && day(s.getLongValue("score_addtime")).equals(day(now)));
        if (!today) {
            addScore(2, data.getIntValue("login_points"));
        }
        user.put("user_logtime", now);
        return user.clone();
    }

    /** An unused invitation code of the data file earns the invitation points (score_type 4). */
    private boolean invitation(String code) {
        if (code == null || !data.getJSONArray("invitation_codes").contains(code) || !usedCodes.add(code)) {
            return false;
        }
        addScore(4, data.getIntValue("invitation_points"));
        return true;
    }

    private void addScore(int type, int points) {
        JSONObject score = new JSONObject(true);
        score.put("score_id", nextScoreId++);
        score.put("score_uid", user.getLongValue("user_id"));
        score.put("score_type", type);
        score.put("score_ext", points);
        score.put("score_addtime", now());
        scores.add(score);
        user.put("user_score", user.getLongValue("user_score") + points);
    }

    // ---- videos ----

    private JSONArray home() {
        JSONArray sections = new JSONArray();
        JSONObject slides = section("slide");
        slides.put("slides", data.getJSONArray("slides"));
        sections.add(slides);
        List<JSONObject> banners = data.getJSONArray("ads").toJavaList(JSONObject.class).stream()
                .filter(ad -> ad.getString("ads_name").endsWith("banner")).collect(Collectors.toList());
        JSONArray types = data.getJSONArray("types");
        for (int i = 0; i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            int cid = type.getIntValue("list_id");
            sections.add(title(type.getString("list_name"), "app://com.melvebex.app/all/videos?vod_cid=" + cid));
            List<JSONObject> newest = sorted(ofCategory(cid), "time");
            sections.add(grid(newest.subList(0, Math.min(newest.size(), data.getIntValue("home_size"))), 3));
            if (i < banners.size()) {
                // a "banner" or "maxbanner" section carrying its AD
                JSONObject banner = section(banners.get(i).getString("ads_name"));
                banner.put("banner", banners.get(i));
                sections.add(banner);
            }
        }
        JSONArray specials = data.getJSONArray("specials");
        sections.add(title("专题", ""));
        sections.add(specialsSection(specials.subList(0, Math.min(specials.size(), 4))));
        List<JSONObject> hot = sorted(videos, "hits");
        sections.add(title("热播", ""));
        JSONObject row = grid(hot.subList(0, Math.min(hot.size(), 10)), 1);
        row.put("type", "list_vod");
        row.put("horizontal_list_video", true);
        sections.add(row);
        return sections;
    }

    private List<JSONObject> ofCategory(long cid) {
        return videos.stream().filter(v -> cid == 0 || v.getLongValue("vod_cid") == cid).collect(Collectors.toList());
    }

    /** The videos of vod_cid (0: all) whose filter fields equal the given ones ("全部" or empty: any). */
    private List<JSONObject> selected(Map<String, String> p) {
        List<JSONObject> list = ofCategory(num(p, "vod_cid"));
        for (String key : FILTER_KEYS) {
            String value = p.get(key);
            if (value != null && !value.isEmpty() && !ALL.equals(value)) {
                list.removeIf(v -> !value.equals(v.getString("vod_" + key)));
            }
        }
        return list;
    }

    /** Newest first ("time"), most watched ("hits") or best rated ("score"). */
    private static List<JSONObject> sorted(List<JSONObject> list, String order) {
        String field = "hits".equals(order) ? "vod_hits" : "score".equals(order) ? "vod_douban_score" : "vod_addtime";
        return sortedDesc(list, field);
    }

    private static List<JSONObject> sortedDesc(List<JSONObject> list, String field) {
        List<JSONObject> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingDouble((JSONObject o) -> o.getDoubleValue(field)).reversed());
        return copy;
    }

    /** One filter row per field that has values among the category's videos, then the orders. */
    private JSONArray filters(long cid) {
        JSONArray rows = new JSONArray();
        JSONArray categories = new JSONArray();
        categories.add(filter("vod_cid", 0, "0", ALL, cid == 0));
        for (Object t : data.getJSONArray("types")) {
            JSONObject type = (JSONObject) t;
            long id = type.getLongValue("list_id");
            categories.add(filter("vod_cid", id, String.valueOf(id), type.getString("list_name"), id == cid));
        }
        rows.add(filterRow(categories));
        List<JSONObject> list = ofCategory(cid);
        for (String key : FILTER_KEYS) {
            Set<String> values = new LinkedHashSet<>();
            for (JSONObject v : key.equals("year") ? sortedDesc(list, "vod_year") : list) {
                String value = v.getString("vod_" + key);
                if (value != null && !value.isEmpty()) {
                    values.add(value);
                }
            }
            if (values.isEmpty()) {
                continue;
            }
            JSONArray row = new JSONArray();
            row.add(filter(key, cid, ALL, ALL, true));
            for (String value : values) {
                row.add(filter(key, cid, value, value, false));
            }
            rows.add(filterRow(row));
        }
        JSONArray orders = new JSONArray();
        for (Object o : data.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            orders.add(filter("order", cid, order.getString("value"), order.getString("title"), "time".equals(order.getString("value"))));
        }
        rows.add(filterRow(orders));
        return rows;
    }

    private static JSONObject filter(String type, long cid, String value, String title, boolean highlight) {
        JSONObject filter = new JSONObject(true);
        filter.put("type", type);
        filter.put("vod_cid", cid);
        filter.put("value", value);
        filter.put("title", title);
        filter.put("highlight", highlight);
        return filter;
    }

    private static JSONObject filterRow(JSONArray filters) {
        JSONObject row = section("filter");
        row.put("filters", filters);
        return row;
    }

    private JSONArray hotSearches() {
        // The data file's hot words, those searched most while the server runs first.
        List<String> words = new ArrayList<>(data.getJSONArray("hot_words").toJavaList(String.class));
        words.sort(Comparator.comparingInt((String w) -> searchCounts.getOrDefault(w, 0)).reversed());
        JSONArray sections = new JSONArray();
        sections.add(title("热门搜索", ""));
        for (String word : words) {
            JSONObject hot = section("search_key");
            hot.put("search_key", word);
            sections.add(hot);
        }
        return sections;
    }

    private List<JSONObject> matching(String key) {
        if (key == null || key.trim().isEmpty()) {
            throw new Failure(NO_DATA, "没有数据");
        }
        String k = key.trim().toLowerCase();
        return sorted(videos.stream().filter(v -> (v.getString("vod_name") + "|" + v.getOrDefault("vod_actor", "") + "|"
                + v.getString("vod_title")).toLowerCase().contains(k)).collect(Collectors.toList()), "hits");
    }

    private JSONArray suggestions(String key) {
        List<JSONObject> found = nonEmpty(matching(key));
        JSONArray sections = new JSONArray();
        for (JSONObject v : found.subList(0, Math.min(10, found.size()))) {
            JSONObject suggestion = section("search_key");
            suggestion.put("search_key", v.getString("vod_name"));
            sections.add(suggestion);
        }
        return sections;
    }

    private JSONArray search(String key, long page, long pageSize) {
        List<JSONObject> found = matching(key);
        if (page == 1) {
            searchCounts.merge(key.trim(), 1, Integer::sum);
        }
        return list(found, page, pageSize);
    }

    /** The video page: its info, its episodes, related videos and the comments title. Counts as watched. */
    private JSONArray video(long id) {
        JSONObject v = find(id);
        watched.remove(id);
        watched.put(id, System.currentTimeMillis());
        JSONArray sections = new JSONArray();
        JSONObject info = section("vod_info");
        info.put("video", out(v));
        sections.add(info);
        JSONObject players = section("players");
        players.put("type_title", "选集");
        JSONArray list = new JSONArray();
        for (String title : episodes(v)) {
            JSONObject player = new JSONObject(true);
            player.put("vod_id", id);
            player.put("title", title);
            list.add(player);
        }
        players.put("players", list);
        players.put("players_size", list.size());
        players.put("players_order", false);
        // a video with no episodes out yet has no players section
        if (!list.isEmpty()) {
            sections.add(players);
        }
        List<JSONObject> related = sorted(ofCategory(v.getLongValue("vod_cid")), "hits");
        related.remove(v);
        if (!related.isEmpty()) {
            sections.add(title("猜你喜欢", "app://com.melvebex.app/all/videos?vod_cid=" + v.getLongValue("vod_cid")));
            JSONObject row = grid(related.subList(0, Math.min(related.size(), 10)), 1);
            row.put("type", "list_vod");
            row.put("horizontal_list_video", true);
            sections.add(row);
        }
        JSONArray specialIds = data.getJSONObject("video_specials").getJSONArray(String.valueOf(id));
        if (specialIds != null) {
            sections.add(title("相关专题", ""));
            sections.add(specialsSection(specialsOf(specialIds)));
        }
        sections.add(title("评论", ""));
        return sections;
    }

    /** "正片" for a single video, else 第1集 ... up to the episodes out so far (none before the first). */
    private static List<String> episodes(JSONObject v) {
        List<String> titles = new ArrayList<>();
        int total = v.getIntValue("vod_total");
        if (total <= 1) {
            titles.add("正片");
            return titles;
        }
        String continu = v.getString("vod_continu");
        int out = v.getBooleanValue("vod_isend") || continu == null ? total : Math.min(total, Integer.parseInt(continu));
        for (int i = 1; i <= out; i++) {
            titles.add("第" + i + "集");
        }
        return titles;
    }

    /** The sources of one episode: the video's own list in the data file, else the default one. */
    private JSONArray playerItems(long id, String title) {
        JSONObject v = find(id);
        if (!episodes(v).contains(title)) {
            throw new Failure(NO_DATA, "没有播放地址");
        }
        JSONObject sources = data.getJSONObject("sources");
        JSONArray items = sources.getJSONArray(String.valueOf(id));
        return items != null ? items : sources.getJSONArray("default");
    }

    private JSONObject find(long id) {
        return videos.stream().filter(v -> v.getLongValue("vod_id") == id).findFirst()
                .orElseThrow(() -> new Failure(404, "影片不存在"));
    }

    /** A video as the app reads it: the record plus its poster and whether the user likes it. */
    private JSONObject out(JSONObject v) {
        JSONObject video = v.clone();
        video.put("vod_pic", host + "media/pic/v" + v.getLongValue("vod_id") + ".png");
        video.put("vod_user_like", likes.containsKey(v.getLongValue("vod_id")));
        return video;
    }

    // ---- specials ----

    private JSONArray specials(long page, long pageSize) {
        List<Object> all = data.getJSONArray("specials");
        JSONArray sections = new JSONArray();
        sections.add(specialsSection(pageOf(all, page, pageSize)));
        return sections;
    }

    private JSONArray special(long id) {
        JSONObject special = data.getJSONArray("specials").toJavaList(JSONObject.class).stream()
                .filter(s -> s.getLongValue("special_id") == id).findFirst()
                .orElseThrow(() -> new Failure(NO_DATA, "专题不存在"));
        List<JSONObject> list = new ArrayList<>();
        for (Object vodId : special.getJSONArray("vod_ids")) {
            list.add(find(((Number) vodId).longValue()));
        }
        JSONArray sections = new JSONArray();
        JSONObject slide = grid(list.subList(0, Math.min(list.size(), 3)), 1);
        slide.put("type", "video_slide");
        sections.add(slide);
        sections.add(title(special.getString("special_name"), ""));
        sections.add(grid(list, 3));
        // a special can hold other specials
        JSONArray specialIds = special.getJSONArray("special_ids");
        if (specialIds != null) {
            sections.add(title("更多专题", ""));
            sections.add(specialsSection(specialsOf(specialIds)));
        }
        return sections;
    }

    /** The specials of the data file with those ids, in that order. */
    private List<Object> specialsOf(JSONArray ids) {
        List<Object> list = new ArrayList<>();
        for (Object id : ids) {
            list.add(data.getJSONArray("specials").stream()
                    .filter(s -> ((JSONObject) s).getLongValue("special_id") == ((Number) id).longValue()).findFirst()
                    .orElseThrow(() -> new Failure(NO_DATA, "专题不存在")));
        }
        return list;
    }

    private JSONObject specialsSection(List<Object> specials) {
        JSONArray list = new JSONArray();
        for (Object s : specials) {
            JSONObject special = ((JSONObject) s).clone();
            special.remove("vod_ids");
            special.remove("special_ids");
            special.put("special_banner", host + "media/pic/s" + special.getLongValue("special_id") + ".png");
            list.add(special);
        }
        JSONObject section = section("specials");
        section.put("specials", list);
        section.put("specials_size", list.size());
        return section;
    }

    // ---- records ----

    /** The videos of a record map, newest first. */
    private List<JSONObject> recorded(Map<Long, Long> records) {
        List<Long> ids = new ArrayList<>(records.keySet());
        List<JSONObject> list = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            list.add(find(ids.get(i)));
        }
        return list;
    }

    private JSONObject addLike(long id) {
        find(id);
        likes.remove(id);
        likes.put(id, System.currentTimeMillis());
        JSONObject record = new JSONObject(true);
        record.put("record_id", nextRecordId++);
        record.put("vod_id", id);
        record.put("record_addtime", now());
        return record;
    }

    /** Removes the comma separated vod ids ("3,7," as the app sends them). */
    private static boolean remove(Map<Long, Long> records, String ids) {
        if (ids == null) {
            throw new Failure(400, "缺少参数 ids");
        }
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                records.remove(Long.parseLong(id.trim()));
            }
        }
        return true;
    }

    // ---- forums ----

    /** Comments of a video (forum_pid 0), newest first, one "forum" section each. */
    private JSONArray forumPage(long vodId, long type, long page, long pageSize) {
        List<JSONObject> list = forums.stream().filter(f -> f.getLongValue("forum_vod_id") == vodId
                && f.getLongValue("forum_type") == type && f.getLongValue("forum_pid") == 0).collect(Collectors.toList());
        JSONArray sections = new JSONArray();
        for (JSONObject forum : pageOf(sortedDesc(list, "forum_id"), page, pageSize)) {
            JSONObject section = section("forum");
            section.put("forum", outForum(forum));
            sections.add(section);
        }
        return sections;
    }

    private JSONObject addForum(long vodId, long episode, long type, long pid, String content, boolean status) {
        if (content == null || content.trim().isEmpty()) {
            throw new Failure(400, "内容不能为空");
        }
        JSONObject forum = new JSONObject(true);
        forum.put("forum_id", nextForumId++);
        forum.put("forum_vod_id", vodId);
        forum.put("forum_episode", episode);
        forum.put("forum_type", type);
        forum.put("forum_pid", pid);
        forum.put("forum_uid", user.getLongValue("user_id"));
        forum.put("forum_user_name", user.getString("user_name"));
        forum.put("forum_user_face", user.getString("user_face"));
        forum.put("forum_content", content);
        forum.put("forum_up", 0);
        forum.put("forum_addtime", now());
        forum.put("forum_status", status);
        forums.add(forum);
        return forum;
    }

    /** Feedback (forum_type 2) gets the data file's staff reply at once, fetched later as its replies. */
    private JSONObject leaveComment(String content) {
        JSONObject feedback = addForum(0, 0, 2, 0, content, false);
        JSONObject reply = data.getJSONObject("feedback_reply").clone();
        reply.put("forum_id", nextForumId++);
        reply.put("forum_vod_id", 0);
        reply.put("forum_type", 2);
        reply.put("forum_pid", feedback.getLongValue("forum_id"));
        reply.put("forum_up", 0);
        reply.put("forum_addtime", now());
        reply.put("forum_status", true);
        forums.add(reply);
        return outForum(feedback);
    }

    /** Replies to one forum, oldest first; once fetched the forum counts as answered. */
    private JSONArray replies(long id) {
        JSONObject forum = findForum(id);
        List<JSONObject> list = forums.stream().filter(f -> f.getLongValue("forum_pid") == id).collect(Collectors.toList());
        JSONArray replies = new JSONArray();
        for (JSONObject reply : nonEmpty(list)) {
            replies.add(outForum(reply));
        }
        forum.put("forum_status", true);
        return replies;
    }

    private boolean up(long id, boolean up) {
        JSONObject forum = findForum(id);
        if (up ? upForums.add(id) : upForums.remove(id)) {
            forum.put("forum_up", forum.getIntValue("forum_up") + (up ? 1 : -1));
        }
        return true;
    }

    private JSONObject findForum(long id) {
        return forums.stream().filter(f -> f.getLongValue("forum_id") == id).findFirst()
                .orElseThrow(() -> new Failure(404, "评论不存在"));
    }

    /** A forum as the app reads it: plus its reply count and whether the user liked it. */
    private JSONObject outForum(JSONObject forum) {
        JSONObject copy = forum.clone();
        long id = forum.getLongValue("forum_id");
        copy.put("forum_reply", forums.stream().filter(f -> f.getLongValue("forum_pid") == id).count());
        copy.put("forum_is_up", upForums.contains(id));
        return copy;
    }

    // ---- helpers ----

    private static JSONObject section(String type) {
        JSONObject section = new JSONObject(true);
        section.put("type", type);
        return section;
    }

    private static JSONObject title(String title, String url) {
        JSONObject section = section("type_title");
        section.put("type_title", title);
        section.put("type_url", url);
        section.put("type_subtitle_title", url.isEmpty() ? "" : "更多");
        return section;
    }

    /** A "vod" grid section; videos_size is the list length, as the app counts inserted rows by it. */
    private JSONObject grid(List<JSONObject> list, int columns) {
        JSONArray out = new JSONArray();
        for (JSONObject v : list) {
            out.add(out(v));
        }
        JSONObject section = section("vod");
        section.put("videos", out);
        section.put("videos_size", out.size());
        section.put("arrangementSize", columns);
        return section;
    }

    /** One page of videos as a single grid section. */
    private JSONArray list(List<JSONObject> all, long page, long pageSize) {
        JSONArray sections = new JSONArray();
        sections.add(grid(pageOf(all, page, pageSize), 3));
        return sections;
    }

    /** Page page (from 1) of pageSize entries; none left is ret 9999. */
    private static <T> List<T> pageOf(List<T> all, long page, long pageSize) {
        long from = (page - 1) * pageSize;
        if (page < 1 || pageSize < 1 || from >= all.size()) {
            throw new Failure(NO_DATA, "没有更多数据");
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    private static <T extends List<?>> T nonEmpty(T list) {
        if (list == null || list.isEmpty()) {
            throw new Failure(NO_DATA, "没有数据");
        }
        return list;
    }

    private static long num(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new Failure(400, "缺少参数 " + name);
        }
        return Long.parseLong(value.trim());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Object day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
