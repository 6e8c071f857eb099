/*
 * Declares the Retrofit calls of the app's single API endpoint, each aimed at the base URL itself
 * through ".". The first argument names the remote operation, and the rest travel as query or form
 * fields. Every method returns an RxJava Observable of the value ApiConverterFactory extracts from
 * the answer's data field.
 */
package com.melvebex.app.network.api;

import com.melvebex.app.base.AD;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.AppHost;
import com.melvebex.app.base.AppUpdate;
import com.melvebex.app.base.Forum;
import com.melvebex.app.base.PlayerItem;
import com.melvebex.app.base.Record;
import com.melvebex.app.base.Score;
import com.melvebex.app.base.User;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.base.Videos;
import com.melvebex.app.base.VodType;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's API. Every call names its service first ("App.Vod.Videos"); it goes to the base URL
 * in the field "service" with the other arguments as named fields. Reads are GETs, so the HTTP
 * cache can keep them for use without network; changes are form POSTs.
 */
public interface Api {

    /**
     * Sends only the service name; nothing that identifies the user is among these arguments.
     */
    @GET(".")
    Observable<User> login(@Query("service") String service);

    @FormUrlEncoded
    @POST(".")
    Observable<Boolean> sendInvitation(@Field("service") String service, @Field("code") String code);

    @GET(".")
    Observable<List<AD>> splashAd(@Query("service") String service);

    @GET(".")
    Observable<List<AdUrl>> adUrl(@Query("service") String service);

    @GET(".")
    Observable<List<AppHost>> host(@Query("service") String service);

    @GET(".")
    Observable<List<VideoMatch>> videoMatchs(@Query("service") String service);

    @GET(".")
    Observable<List<VideoMatch>> videoExceptionMatchs(@Query("service") String service);

    @GET(".")
    Observable<AppUpdate> update(@Query("service") String service);

    @GET(".")
    Observable<List<VodType>> vodType(@Query("service") String service);

    @GET(".")
    Observable<List<Videos>> homeVideos(@Query("service") String service);

    /**
     * One page of a category; Retrofit leaves a null String query such as order out of the URL.
     */
    @GET(".")
    Observable<List<Videos>> typeVideos(@Query("service") String service, @Query("list_id") int listId,
                                        @Query("page") int page, @Query("pageSize") int pageSize,
                                        @Query("order") String order);

    @GET(".")
    Observable<List<Videos>> filters(@Query("service") String service, @Query("vod_cid") int vodCid);

    /**
     * Every String filter may be null, and a null filter is simply not sent; the int arguments are
     * always sent, including 0.
     */
    @GET(".")
    Observable<List<Videos>> videos(@Query("service") String service, @Query("vod_cid") int vodCid,
                                    @Query("page") int page, @Query("pageSize") int pageSize,
                                    @Query("type") String type, @Query("area") String area,
                                    @Query("year") String year, @Query("star") String star,
                                    @Query("state") String state, @Query("language") String language,
                                    @Query("version") String version, @Query("weekday") String weekday,
                                    @Query("order") String order);

    @GET(".")
    Observable<List<Videos>> getSpecials(@Query("service") String service, @Query("page") int page,
                                         @Query("pageSize") int pageSize);

    @GET(".")
    Observable<List<Videos>> getSpecial(@Query("service") String service, @Query("special_id") long specialId);

    @GET(".")
    Observable<List<Videos>> hotSearches(@Query("service") String service);

    /**
     * key is URL-encoded by Retrofit; searchAll sends the same key with paging added.
     */
    @GET(".")
    Observable<List<Videos>> selectSearches(@Query("service") String service, @Query("key") String key);

    @GET(".")
    Observable<List<Videos>> searchAll(@Query("service") String service, @Query("key") String key,
                                       @Query("page") int page, @Query("pageSize") int pageSize);

    @GET(".")
    Observable<List<Videos>> video(@Query("service") String service, @Query("vod_id") long videoId);

    @GET(".")
    Observable<List<PlayerItem>> playerItem(@Query("service") String service, @Query("vod_id") long vodId,
                                            @Query("title") String title);

    @GET(".")
    Observable<List<Score>> scores(@Query("service") String service, @Query("page") int page,
                                   @Query("pageSize") int pageSize);

    /**
     * The data field is parsed straight into a String, not into a wrapping object.
     */
    @GET(".")
    Observable<String> getInvitationUrl(@Query("service") String service);

    @FormUrlEncoded
    @POST(".")
    Observable<Boolean> vipExchange(@Field("service") String service, @Field("points") int points);

    @GET(".")
    Observable<List<Videos>> likeRecords(@Query("service") String service, @Query("page") int page,
                                         @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST(".")
    Observable<Record> addLikeRecord(@Field("service") String service, @Field("vod_id") long vodId);

    /**
     * All ids travel as one String field; joining several ids into it is left to the caller.
     */
    @FormUrlEncoded
    @POST(".")
    Observable<Boolean> deleteLikeRecords(@Field("service") String service, @Field("ids") String ids);

    @GET(".")
    Observable<List<Videos>> playerRecords(@Query("service") String service, @Query("page") int page,
                                           @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST(".")
    Observable<Boolean> deletePlayerRecords(@Field("service") String service, @Field("ids") String ids);

    /**
     * Form POST carrying only the service field; no ids are sent.
     */
    @FormUrlEncoded
    @POST(".")
    Observable<Boolean> deleteAllPlayerRecords(@Field("service") String service);

    /**
     * Declared as List<Videos>: the converter parses data into whatever type is declared here, so
     * the fields of Videos must match what the server sends.
     */
    @GET(".")
    Observable<List<Videos>> getForums(@Query("service") String service, @Query("vod_id") long vodId,
                                       @Query("forum_type") int forumType, @Query("page") int page,
                                       @Query("pageSize") int pageSize);

    /**
     * Seven form fields; title and content go URL-encoded in the request body.
     */
    @FormUrlEncoded
    @POST(".")
    Observable<Forum> addForum(@Field("service") String service, @Field("vod_id") long vodId,
                               @Field("episode") int episode, @Field("forum_type") int forumType,
                               @Field("forum_pid") long forumPid, @Field("title") String title,
                               @Field("content") String content);

    @FormUrlEncoded
    @POST(".")
    Observable<Forum> errorVideo(@Field("service") String service, @Field("vod_id") long vodId,
                                 @Field("episode") int episode, @Field("message") String message);

    @FormUrlEncoded
    @POST(".")
    Observable<Forum> addLeaveComments(@Field("service") String service, @Field("title") String title,
                                       @Field("content") String content);

    @GET(".")
    Observable<List<Forum>> getCommentReplys(@Query("service") String service, @Query("forum_id") long forumId);

    @FormUrlEncoded
    @POST(".")
    Observable<Boolean> upForum(@Field("service") String service, @Field("forum_id") long forumId);

    /**
     * Differs from upForum only in the service name the caller passes.
     */
    @FormUrlEncoded
    @POST(".")
    Observable<Boolean> cancelUpForum(@Field("service") String service, @Field("forum_id") long forumId);
}
