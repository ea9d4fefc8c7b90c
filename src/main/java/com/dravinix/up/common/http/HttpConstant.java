/*
 * Holds shared HTTP settings: endpoint and share-link prefixes, the status and error codes that
 * BaseObserver checks, and cache, paging and timeout values.
 */
package com.dravinix.up.common.http;

public class HttpConstant {

    public static final String BASE_URL_NO_VERSION = "https://api.example/v1/";

    public static final String TEST_BASE_URL_NO_VERSION = "http://test.api.example/v1/";

    /**
     * Points at the production prefix; setting it to TEST_BASE_URL_NO_VERSION would target the
     * test host instead.
     */
    public static final String BASE_URL = BASE_URL_NO_VERSION;

    public static final String BASE_IMAGE_URL = "https://static.example/";

    public static final String UP_SERVICE_PACT_URL = "https://api.example/misc/service-pact";

    /**
     * Prefixes that end in "=" or "?" expect the caller to append a value or query parameters.
     */
    public static final String SHARE_ARTICLE_URL = "https://s.example/share/course?cid=";

    public static final String BASE_DISPLAY_ARTICLE_URL = "https://s.example/display/article?token=";

    public static final String BASE_DAILY_AUDIO_ARTICLE_URL = "https://s.example/display/daily-audio-article?token=";

    public static final String SHARE_NOTE_URL = "https://s.example/display/note?";

    public static final String SHARE_DAILY_AUDIO_URL = "https://s.example/display/daily-audio-article?";

    public static final String UP_LICENSE_URL = "https://api.example/misc/license";

    public static final String SHARE_GROUP_URL = "https://s.example/share/group-invite?";

    public static final String NO_NETWORK = "Unable to resolve host";

    /**
     * request code
     **/
    public static final int STATE_OK = 200;
    /**
     * The status codes are compared with the integer "status" field of a response body.
     */
    public static final int BAD_REQUEST = 400;
    public static final int TOO_MANY_REQUEST = 429;
    /**
     * access token 过期
     **/
    public static final int INVALID_ACCESS_TOKEN = 403;

    /**
     * The ban codes are compared with the "code" field of a 403 body, not with "status".
     */
    public static final int BAN_TO_POST = 40060;

    public static final int BAN_USER = 40059;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, which is 10 MiB.
     */
    public static final int CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * 60 * 60 * 24 * 7 = 604,800, the number of seconds in seven days.
     */
    public static final int CACHE_TIME = 60 * 60 * 24 * 7;
    /**
     * get请求默认分页20条
     */
    public static final int MAX_PER_PAGE = 20;

    /**
     * 链接的超时时间
     */
    public static final int TIME_OUT = 60;


}
