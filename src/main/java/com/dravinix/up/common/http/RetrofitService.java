/*
 * Declares each server endpoint as a Retrofit method. RetrofitFactory turns the interface into an
 * implementation whose calls return RxJava Observables, and the request is sent when the
 * Observable is subscribed. JSON endpoints come back as a raw Gson JsonObject that callers unpack
 * themselves, while the download methods return the raw ResponseBody. Relative paths resolve
 * against the base URL the service was built with, so a service rebuilt after up.server changes
 * sends the same calls to the new server. Several lists come in overload pairs: the shorter one
 * fetches the newest page, and the one with max continues from an earlier id.
 */
package com.dravinix.up.common.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 服务器接口，路径相对于 {@link RetrofitFactory#getBaseUrl()}。
 * JSON 接口都返回 {status, success, data, errors, code}。
 * access token 放在请求头 access-token 里：token 总是第一个参数，而 Retrofit 不允许 @Path 排在 @Query 之后。
 */
public interface RetrofitService {

    /* ---------------- 登录与账号 ---------------- */

    @POST("auth/login")
    Observable<JsonObject> login(@Body RequestBody body);

    /**
     * Like login, it takes a ready RequestBody. Retrofit sends that body as it is, with whatever
     * content type the caller gave it.
     */
    @POST("auth/social-login")
    Observable<JsonObject> socialLogin(@Body RequestBody body);

    /**
     * A null token makes Retrofit leave the access-token header out, so the request is sent
     * without one instead of failing before it is sent.
     */
    @GET("user/info")
    Observable<JsonObject> getUserInfo(@Header("access-token") String token);

    /**
     * Takes no token header. The serial goes in the query string, for example
     * auth/tourist?serial=abc.
     */
    @POST("auth/tourist")
    Observable<JsonObject> getTouristToken(@Query("serial") String serial);

    /**
     * data 为 true 表示手机号未注册
     */
    @GET("auth/phone-state")
    Observable<JsonObject> checkPhoneState(@Query("phone") String phone);

    /**
     * 发送短信验证码
     */
    @POST("auth/send-code")
    Observable<JsonObject> send(@Body RequestBody body);

    /**
     * Code login and registration both post a body built by the caller, like send above, and
     * neither sends a token.
     */
    @POST("auth/code-login")
    Observable<JsonObject> verificationCodeLogin(@Body RequestBody body);

    @POST("auth/register")
    Observable<JsonObject> verificationCodeRegister(@Body RequestBody body);

    /**
     * Unlike send, this call goes under user/ and carries the access token.
     */
    @POST("user/send-code")
    Observable<JsonObject> sendCaptcha(@Header("access-token") String token, @Body RequestBody body);

    @PUT("user/phone")
    Observable<JsonObject> modifyPhone(@Header("access-token") String token, @Body RequestBody body);

    @POST("user/check-password")
    Observable<JsonObject> confirmPassword(@Header("access-token") String token, @Body RequestBody body);

    @PUT("user/password")
    Observable<JsonObject> initPassword(@Header("access-token") String token, @Body RequestBody body);

    /**
     * user/profile is read with GET here and written with PUT by syncUserData below.
     */
    @GET("user/profile")
    Observable<JsonObject> getServerUserDate(@Header("access-token") String token);

    @PUT("user/profile")
    Observable<JsonObject> syncUserData(@Header("access-token") String token, @Body RequestBody body);

    @GET("user/bindings")
    Observable<JsonObject> getThirdParthList(@Header("access-token") String token);

    /**
     * Bindings are read with GET and changed with POST on the same user/bindings path.
     */
    @POST("user/bindings")
    Observable<JsonObject> modifyBindings(@Header("access-token") String token, @Body RequestBody body);

    @POST("user/agent")
    Observable<JsonObject> setAgent(@Header("access-token") String token, @Body RequestBody body);

    /* ---------------- 黑名单与举报 ---------------- */

    @GET("user/blacklist")
    Observable<JsonObject> getBlackList(@Header("access-token") String token, @Query("page") int page);

    /**
     * Adding to the blacklist is a POST to user/blacklist, while reading it takes a page number in
     * the query.
     */
    @POST("user/blacklist")
    Observable<JsonObject> addToBlackList(@Header("access-token") String token, @Body RequestBody body);

    /**
     * Removal is a POST to blacklist/remove and not a DELETE, so the entries to remove travel in
     * the body.
     */
    @POST("user/blacklist/remove")
    Observable<JsonObject> removeOnBlackList(@Header("access-token") String token, @Body RequestBody body);

    /**
     * The three report calls differ only in path. Each posts a caller-built body with the token.
     */
    @POST("reports/comment")
    Observable<JsonObject> reportComment(@Header("access-token") String token, @Body RequestBody body);

    @POST("reports/note")
    Observable<JsonObject> reportNote(@Header("access-token") String token, @Body RequestBody body);

    @POST("reports/user")
    Observable<JsonObject> reportUser(@Header("access-token") String token, @Body RequestBody body);

    /* ---------------- 课程、已购、搜索 ---------------- */

    @GET("shop/courses/newest")
    Observable<JsonObject> getShopCourseNewest(@Header("access-token") String token, @Query("expand") String expand);

    @GET("shop/courses/{cid}")
    Observable<JsonObject> getShopCourseView(@Header("access-token") String token, @Path("cid") String cid,
                                             @Query("expand") String expand);

    /**
     * no is an int, so it is always sent: courses/12/upgrade?no=2.
     */
    @GET("courses/{cid}/upgrade")
    Observable<JsonObject> upgradeCourse(@Header("access-token") String token, @Path("cid") String cid, @Query("no") int no);

    /**
     * user/courses and user/courses/refunded take no uid and rely on the token alone. The
     * users/{uid} calls below name the user in the path.
     */
    @GET("user/courses")
    Observable<JsonObject> getUserCourse(@Header("access-token") String token, @Query("expand") String expand);

    @GET("user/courses/refunded")
    Observable<JsonObject> getUserRefundCourse(@Header("access-token") String token, @Query("expand") String expand);

    @GET("users/{uid}/recent-learning")
    Observable<JsonObject> getOrderUserRecentCourse(@Header("access-token") String token, @Path("uid") String uid,
                                                    @Query("expand") String expand);

    @GET("users/{uid}/courses")
    Observable<JsonObject> getOrderUserCourse(@Header("access-token") String token, @Path("uid") String uid,
                                              @Query("expand") String expand);

    /**
     * Two path parameters: uid 5 and cid 9 give users/5/courses/9/sections.
     */
    @GET("users/{uid}/courses/{cid}/sections")
    Observable<JsonObject> getLearnChapterData(@Header("access-token") String token, @Path("uid") String uid,
                                               @Path("cid") String cid);

    /**
     * Liking and unliking a course are two POST paths, each with the course in the body.
     */
    @POST("shop/courses/like")
    Observable<JsonObject> likeCourse(@Header("access-token") String token, @Body RequestBody body);

    @POST("shop/courses/unlike")
    Observable<JsonObject> dislikeCourse(@Header("access-token") String token, @Body RequestBody body);

    /**
     * The three search calls share keyword and limit. limit is an int and always sent, while a
     * null keyword is dropped from the query.
     */
    @GET("search")
    Observable<JsonObject> searchKeyword(@Header("access-token") String token, @Query("keyword") String keyword,
                                         @Query("limit") int limit);

    @GET("search/sections")
    Observable<JsonObject> searchCourse(@Header("access-token") String token, @Query("keyword") String keyword,
                                        @Query("limit") int limit);

    @GET("search/daily-audio")
    Observable<JsonObject> searchDailyAudio(@Header("access-token") String token, @Query("keyword") String keyword,
                                            @Query("limit") int limit);

    /* ---------------- 章节、学习进度、评论、方法 ---------------- */

    /**
     * body: {"svid":[...]}
     */
    @POST("sections/batch")
    Observable<JsonObject> getSection(@Header("access-token") String token, @Body RequestBody body,
                                      @Query("expand") String expand);

    /**
     * Reads study data for one course. The two sync POSTs below send local records in the body.
     */
    @GET("courses/{cid}/study")
    Observable<JsonObject> syncDownSectionStudy(@Header("access-token") String token, @Path("cid") String cid);

    @POST("sync/section-memory")
    Observable<JsonObject> syncSectionMemory(@Header("access-token") String token, @Body RequestBody body);

    @POST("sync/audio-records")
    Observable<JsonObject> syncAudioStudyRecord(@Header("access-token") String token, @Body RequestBody body);

    /**
     * Hot and newest comments use separate paths but take the same expand and limit.
     */
    @GET("courses/{cid}/comments/hot")
    Observable<JsonObject> getCourseHotComment(@Header("access-token") String token, @Path("cid") String cid,
                                               @Query("expand") String expand, @Query("limit") int limit);

    /**
     * The overload without max is for the first page. The next overload adds max to continue from
     * the last comment shown.
     */
    @GET("courses/{cid}/comments")
    Observable<JsonObject> getCourseNewComment(@Header("access-token") String token, @Path("cid") String cid,
                                               @Query("expand") String expand, @Query("limit") int limit);

    /**
     * max: 已显示的最后一条评论 id，返回比它更早的
     */
    @GET("courses/{cid}/comments")
    Observable<JsonObject> getCourseNewComment(@Header("access-token") String token, @Path("cid") String cid,
                                               @Query("expand") String expand, @Query("limit") int limit,
                                               @Query("max") String max);

    /**
     * Section comments page the same way as course comments: this overload for the first page, the
     * next one with max.
     */
    @GET("sections/{snid}/comments")
    Observable<JsonObject> getSectionNewComment(@Header("access-token") String token, @Path("snid") String snid,
                                                @Query("expand") String expand, @Query("limit") int limit);

    @GET("sections/{snid}/comments")
    Observable<JsonObject> getSectionNewComment(@Header("access-token") String token, @Path("snid") String snid,
                                                @Query("expand") String expand, @Query("limit") int limit,
                                                @Query("max") String max);

    /**
     * Course and section comments are posted to separate paths, with the text and target in the
     * body.
     */
    @POST("courses/comments")
    Observable<JsonObject> commentCourse(@Header("access-token") String token, @Body RequestBody body);

    @POST("sections/comments")
    Observable<JsonObject> commentSection(@Header("access-token") String token, @Body RequestBody body);

    /**
     * like, unlike and delete for comments are all POSTs with a body. None of them uses a DELETE
     * request.
     */
    @POST("comments/like")
    Observable<JsonObject> likeComment(@Header("access-token") String token, @Body RequestBody body);

    @POST("comments/unlike")
    Observable<JsonObject> commentDisLike(@Header("access-token") String token, @Body RequestBody body);

    @POST("comments/delete")
    Observable<JsonObject> commentDelete(@Header("access-token") String token, @Body RequestBody body);

    @GET("sections/{snid}/methods")
    Observable<JsonObject> getMethodList(@Header("access-token") String token, @Path("snid") String snid,
                                         @Query("expand") String expand);

    /**
     * Liking a method is a POST and unliking is a DELETE on the same methods/{id}/like path, with
     * no body either way.
     */
    @POST("methods/{id}/like")
    Observable<JsonObject> likesMethod(@Header("access-token") String token, @Path("id") String id);

    @DELETE("methods/{id}/like")
    Observable<JsonObject> disLikeMethod(@Header("access-token") String token, @Path("id") String id);

    /**
     * Finish and unfinish are two POST paths, and neither carries a body.
     */
    @POST("methods/{id}/finish")
    Observable<JsonObject> finishMethod(@Header("access-token") String token, @Path("id") String id);

    @POST("methods/{id}/unfinish")
    Observable<JsonObject> unFinishedMethod(@Header("access-token") String token, @Path("id") String id);

    /**
     * Paged by number: page and per-page are both ints, so both are always sent, for example
     * page=2&per-page=20.
     */
    @GET("methods/{id}/comments")
    Observable<JsonObject> getMethodCommentList(@Header("access-token") String token, @Path("id") String id,
                                                @Query("expand") String expand, @Query("page") int page,
                                                @Query("per-page") int perPage);

    /**
     * since: 已有的最后一条回复 id（第一页传主评论 id），返回比它新的回复
     */
    @GET("comments/{id}/replies")
    Observable<JsonObject> getMethodComment(@Header("access-token") String token, @Path("id") String id,
                                            @Query("since") String since, @Query("limit") int limit);

    /**
     * New method comments are posted in the body. Replies are read through getMethodComment above,
     * keyed by since.
     */
    @POST("methods/comments")
    Observable<JsonObject> commentMethod(@Header("access-token") String token, @Body RequestBody body);

    /* ---------------- 卡包与卡片同步 ---------------- */

    @GET("courses/{cid}/package")
    Observable<JsonObject> getCoursePackage(@Header("access-token") String token, @Path("cid") String cid);

    /**
     * Lists the cards of the package given by puuid in the path.
     */
    @GET("packages/{puuid}/course-cards")
    Observable<JsonObject> syncDownCourseCard(@Header("access-token") String token, @Path("puuid") String puuid);

    /**
     * body: {"cvuuid":[...]}
     */
    @POST("cards/batch")
    Observable<JsonObject> getShopCard(@Header("access-token") String token, @Body RequestBody body);

    @GET("sync/packages")
    Observable<JsonObject> syncDownSelfPackage(@Header("access-token") String token);

    /**
     * Paged by page number, with expand dropped from the query when it is null.
     */
    @GET("sync/packages/{puuid}/cards")
    Observable<JsonObject> syncDownSelfCard(@Header("access-token") String token, @Path("puuid") String puuid,
                                            @Query("expand") String expand, @Query("page") int page);

    /**
     * Takes only the token. The course packages of the signed-in account are read without any id.
     */
    @GET("sync/course-packages")
    Observable<JsonObject> syncDownCoursePackage(@Header("access-token") String token);

    /**
     * GET reads the guide package, and DELETE on the same path removes it.
     */
    @GET("guide-package")
    Observable<JsonObject> getGuidePackage(@Header("access-token") String token);

    @DELETE("guide-package")
    Observable<JsonObject> deleteGuidePackage(@Header("access-token") String token);

    /**
     * Each sync/ POST below sends one kind of local change in a caller-built body: DIY data, card
     * moves, quits and memory.
     */
    @POST("sync/diy")
    Observable<JsonObject> syncDIYInfo(@Header("access-token") String token, @Body RequestBody body);

    @POST("sync/card-move")
    Observable<JsonObject> syncCardChangePackage(@Header("access-token") String token, @Body RequestBody body);

    @POST("sync/card-quit")
    Observable<JsonObject> syncCardQuitLearn(@Header("access-token") String token, @Body RequestBody body);

    @POST("sync/card-memory")
    Observable<JsonObject> syncCardMemory(@Header("access-token") String token, @Body RequestBody body);

    /* ---------------- 笔记 ---------------- */

    @GET("users/{uid}/notes")
    Observable<JsonObject> noteIndex(@Header("access-token") String token, @Path("uid") String uid,
                                     @Query("expand") String expand, @Query("page") int page,
                                     @Query("per-page") int perPage);

    /**
     * The id in the path picks one note, and expand is left out when null.
     */
    @GET("notes/{id}")
    Observable<JsonObject> noteView(@Header("access-token") String token, @Path("id") String id,
                                    @Query("expand") String expand);

    /**
     * body: {"ids":[...]}
     */
    @POST("notes/batch")
    Observable<JsonObject> noteBatchView(@Header("access-token") String token, @Query("expand") String expand,
                                         @Body RequestBody body);

    /**
     * Notes follow a REST pattern: POST to create, then GET, PUT and DELETE on notes/{id}.
     */
    @POST("notes")
    Observable<JsonObject> noteCreate(@Header("access-token") String token, @Body RequestBody body);

    @PUT("notes/{id}")
    Observable<JsonObject> noteUpdate(@Header("access-token") String token, @Path("id") String id, @Body RequestBody body);

    @DELETE("notes/{id}")
    Observable<JsonObject> noteDelete(@Header("access-token") String token, @Path("id") String id);

    /**
     * Note likes pair POST and DELETE on notes/{id}/like, like the method likes above.
     */
    @POST("notes/{id}/like")
    Observable<JsonObject> noteLike(@Header("access-token") String token, @Path("id") String id);

    @DELETE("notes/{id}/like")
    Observable<JsonObject> noteDislike(@Header("access-token") String token, @Path("id") String id);

    /**
     * The overload without max fetches the first page of a note's comments. The next overload
     * continues from max.
     */
    @GET("notes/{id}/comments")
    Observable<JsonObject> noteHottestComment(@Header("access-token") String token, @Path("id") String id,
                                              @Query("expand") String expand, @Query("limit") int limit);

    @GET("notes/{id}/comments")
    Observable<JsonObject> noteHottestComment(@Header("access-token") String token, @Path("id") String id,
                                              @Query("expand") String expand, @Query("limit") int limit,
                                              @Query("max") String max);

    /**
     * Note comments are posted to notes/comments, with the note named in the body.
     */
    @POST("notes/comments")
    Observable<JsonObject> commentNote(@Header("access-token") String token, @Body RequestBody body);

    /**
     * Here max comes before limit in the parameters. Retrofit appends query parameters in
     * parameter order, so the URL reads ?expand=…&max=…&limit=….
     */
    @GET("sections/{snid}/notes")
    Observable<JsonObject> getChapterNotes(@Header("access-token") String token, @Path("snid") String snid,
                                           @Query("expand") String expand, @Query("max") String max,
                                           @Query("limit") int limit);

    /* ---------------- 群组 ---------------- */

    /**
     * 当前用户加入的群组，data[]{gid, code, title, avatar, about, tag, member, need_validate, identity}
     */
    @GET("user/groups")
    Observable<JsonObject> getUserGroups(@Header("access-token") String token);

    /**
     * Creating a group is a POST to groups, and updating one is a PUT on groups/{gid}.
     */
    @POST("groups")
    Observable<JsonObject> groupCreate(@Header("access-token") String token, @Body RequestBody body);

    @PUT("groups/{gid}")
    Observable<JsonObject> groupUpdate(@Header("access-token") String token, @Path("gid") String gid, @Body RequestBody body);

    @GET("groups/{gid}")
    Observable<JsonObject> groupView(@Header("access-token") String token, @Path("gid") String gid,
                                     @Query("expand") String expand);

    /**
     * code is an int here, unlike the string ids elsewhere, for example groups/by-code/12345.
     */
    @GET("groups/by-code/{code}")
    Observable<JsonObject> groupFind(@Header("access-token") String token, @Path("code") int code,
                                     @Query("expand") String expand);

    /**
     * join posts nothing, while apply below sends a body with the request.
     */
    @POST("groups/{gid}/join")
    Observable<JsonObject> groupJoin(@Header("access-token") String token, @Path("gid") String gid);

    @POST("groups/{gid}/apply")
    Observable<JsonObject> groupApply(@Header("access-token") String token, @Path("gid") String gid, @Body RequestBody body);

    @GET("group-applies/{id}")
    Observable<JsonObject> groupApplyView(@Header("access-token") String token, @Path("id") String id);

    /**
     * Agreeing to an application sends no body, while refusing it sends one.
     */
    @POST("group-applies/{id}/agree")
    Observable<JsonObject> groupApplyAgree(@Header("access-token") String token, @Path("id") String id);

    @POST("group-applies/{id}/refuse")
    Observable<JsonObject> groupApplyRefuse(@Header("access-token") String token, @Path("id") String id,
                                            @Body RequestBody body);

    /**
     * Dissolving is a DELETE on the group itself, and quitting is a POST to groups/{gid}/quit.
     */
    @DELETE("groups/{gid}")
    Observable<JsonObject> groupDissolve(@Header("access-token") String token, @Path("gid") String gid);

    @POST("groups/{gid}/quit")
    Observable<JsonObject> groupDropOut(@Header("access-token") String token, @Path("gid") String gid);

    /**
     * Paged by number with page and per-page, as the method comment list is.
     */
    @GET("groups/{gid}/members")
    Observable<JsonObject> groupMemberList(@Header("access-token") String token, @Path("gid") String gid,
                                           @Query("expand") String expand, @Query("page") int page,
                                           @Query("per-page") int perPage);

    /**
     * Admins are added with a POST and removed with a POST to admins/remove, with the users in the
     * body; members are removed the same way.
     */
    @POST("groups/{gid}/admins")
    Observable<JsonObject> addAdmin(@Header("access-token") String token, @Path("gid") String gid, @Body RequestBody body);

    @POST("groups/{gid}/admins/remove")
    Observable<JsonObject> removeAdmin(@Header("access-token") String token, @Path("gid") String gid, @Body RequestBody body);

    @POST("groups/{gid}/members/remove")
    Observable<JsonObject> removeMember(@Header("access-token") String token, @Path("gid") String gid,
                                        @Body RequestBody body);

    /**
     * Both ids are in the path: gid 3 and uid 8 give groups/3/transfer/8.
     */
    @POST("groups/{gid}/transfer/{uid}")
    Observable<JsonObject> transferOwner(@Header("access-token") String token, @Path("gid") String gid,
                                         @Path("uid") String uid);

    /**
     * The first overload omits max. The second adds it before limit to continue from an earlier
     * note.
     */
    @GET("groups/{gid}/notes")
    Observable<JsonObject> groupNoteList(@Header("access-token") String token, @Path("gid") String gid,
                                         @Query("expand") String expand, @Query("limit") int limit);

    @GET("groups/{gid}/notes")
    Observable<JsonObject> groupNoteList(@Header("access-token") String token, @Path("gid") String gid,
                                         @Query("expand") String expand, @Query("max") String max,
                                         @Query("limit") int limit);

    @POST("groups/{gid}/notes/{id}/stick")
    Observable<JsonObject> noteStick(@Header("access-token") String token, @Path("id") String noteId,
                                     @Path("gid") String gid);

    /**
     * All group messages with only expand. The overload below adds max and limit for later pages.
     */
    @GET("group-messages")
    Observable<JsonObject> groupMessageList(@Header("access-token") String token, @Query("expand") String expand);

    @GET("group-messages")
    Observable<JsonObject> groupMessageList(@Header("access-token") String token, @Query("expand") String expand,
                                            @Query("max") String max, @Query("limit") int limit);

    /**
     * Same pairing as group-messages, restricted to unread messages.
     */
    @GET("group-messages/unread")
    Observable<JsonObject> groupUnreadMessageList(@Header("access-token") String token, @Query("expand") String expand);

    @GET("group-messages/unread")
    Observable<JsonObject> groupUnreadMessageList(@Header("access-token") String token, @Query("expand") String expand,
                                                  @Query("max") String max, @Query("limit") int limit);

    /**
     * Marks messages read, with the messages named in the body.
     */
    @POST("group-messages/read")
    Observable<JsonObject> groupMessageisRead(@Header("access-token") String token, @Body RequestBody body);

    /**
     * Pinned dynamics come from their own path. The list below is paged by max.
     */
    @GET("groups/{gid}/dynamics/pinned")
    Observable<JsonObject> getGrounpDynamicsNoteData(@Header("access-token") String token, @Path("gid") String gid);

    /**
     * There is no overload without max. A null max is left out of the query, so the same method
     * serves the first page.
     */
    @GET("groups/{gid}/dynamics")
    Observable<JsonObject> getGrounpDynamicsData(@Header("access-token") String token, @Path("gid") String gid,
                                                 @Query("max") String max, @Query("limit") int limit);

    /**
     * Paged by page number rather than by max.
     */
    @GET("groups/{gid}/learning")
    Observable<JsonObject> getOverViewLearnData(@Header("access-token") String token, @Path("gid") String gid,
                                                @Query("page") int page);

    /* ---------------- 每日音频 ---------------- */

    @GET("daily-audio")
    Observable<JsonObject> getDailyAudioList(@Header("access-token") String token, @Query("expand") String expand);

    /**
     * Cards of one daily audio, by the id in the path.
     */
    @GET("daily-audio/{id}/cards")
    Observable<JsonObject> getDailyAudioCardList(@Header("access-token") String token, @Path("id") String id);

    @GET("user/daily-audio-package")
    Observable<JsonObject> getUserDailyAudioPackage(@Header("access-token") String token, @Query("expand") String expand);

    /**
     * The same path is read with GET and written with POST, with the cards to add in the body.
     */
    @POST("user/daily-audio-package")
    Observable<JsonObject> postCardsToDailyAudio(@Header("access-token") String token, @Body RequestBody body);

    @POST("daily-audio/comments")
    Observable<JsonObject> postDailyAudioComment(@Header("access-token") String token, @Body RequestBody body);

    /* ---------------- 购买、兑换、退款 ---------------- */

    @POST("orders/free")
    Observable<JsonObject> buyFreeCourse(@Header("access-token") String token, @Body RequestBody body);

    /**
     * WeChat and Alipay have separate paths, and both take the order details in a caller-built
     * body.
     */
    @POST("pay/wechat")
    Observable<JsonObject> getWeiXinPaySign(@Header("access-token") String token, @Body RequestBody body);

    @POST("pay/alipay")
    Observable<JsonObject> getAliPaySign(@Header("access-token") String token, @Body RequestBody body);

    @GET("payments/{id}")
    Observable<JsonObject> getPaymentView(@Header("access-token") String token, @Path("id") String outTradeNo,
                                          @Query("expand") String expand);

    /**
     * paymentId likewise fills {id}: pay/wechat/{id}.
     */
    @GET("pay/wechat/{id}")
    Observable<JsonObject> getWeiXinPayQuery(@Header("access-token") String token, @Path("id") String paymentId);

    @POST("coupons/use")
    Observable<JsonObject> useCoupon(@Header("access-token") String token, @Body RequestBody body);

    /**
     * The coupon code goes in the path, and expand is dropped when null.
     */
    @GET("coupons/{code}")
    Observable<JsonObject> getCouponInfo(@Header("access-token") String token, @Path("code") String code,
                                         @Query("expand") String expand);

    @FormUrlEncoded
    @POST("orders/{id}/refund")
    Observable<JsonObject> refundApply(@Header("access-token") String token, @Path("id") String journalId,
                                       @Field("survey") String survey);

    /**
     * Takes no token and no parameters.
     */
    @GET("misc/timestamp")
    Observable<JsonObject> getTimeStap();

    /* ---------------- 反馈与版本 ---------------- */

    @GET("feedback")
    Observable<JsonObject> getFeekBack(@Header("access-token") String token, @Query("limit") int limit);

    /**
     * GET reads the feedback list up to limit, and POST on the same path sends new feedback.
     */
    @POST("feedback")
    Observable<JsonObject> postFeekBack(@Header("access-token") String token, @Body RequestBody body);

    /**
     * os is sent as an int query parameter.
     */
    @GET("app/version")
    Observable<JsonObject> getServiceVersionCode(@Header("access-token") String token, @Query("os") int os);

    /* ---------------- 文件 ---------------- */

    @GET("upload/token")
    Observable<JsonObject> getQiNiuToken(@Header("access-token") String token);

    /**
     * data 为音频文件的完整临时地址
     */
    @GET("media/private-url")
    Observable<JsonObject> getPrivateUrl(@Header("access-token") String token, @Query("path") String path,
                                         @Query("expires") int expires);

    /**
     * range: "bytes=N-"，url 为完整地址
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Header("Range") String range, @Url String url);

    @GET
    Observable<ResponseBody> downloadImage(@Url String url);

    /**
     * GET reads the download records, and the POST below sends the complete local list.
     */
    @GET("user/downloads")
    Observable<JsonObject> getDownLoadedInfoList(@Header("access-token") String token);

    /**
     * body: 全部已下载音频的 JSON 数组
     */
    @POST("user/downloads")
    Observable<JsonObject> syncDownLoadedInfoList(@Header("access-token") String token, @Body RequestBody body);
}
