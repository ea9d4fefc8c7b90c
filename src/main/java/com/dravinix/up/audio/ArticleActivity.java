/*
 * Shows either a course section's article or a daily audio transcript in a WebView, choosing which
 * from the intent extras in onCreate. onCreate works out the page URL and the articleId, and a
 * WebViewClient scrolls the loaded page back to the saved offset. onPause stores the current
 * scroll offset under that same articleId, so the save and the restore share one key. Back presses
 * step through the WebView's own history before closing the screen.
 */
package com.dravinix.up.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.HttpConstant;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.greendao.entity.User;

/**
 * 文章页面：显示一节课程的文章，或一期每日音频的文稿。
 * 课程文章由 SECTION_ITEM（Section，取 avid）打开；每日音频带 MEDIA_TYPE="Daily_Audio"，
 * 用 FIND_COURSE_ITEM 的 cid（音频 id）。阅读位置按文章保存，再次打开时回到上次的位置。
 */
public class ArticleActivity extends BaseActivity {

    /**
     * Intent extra keys: callers put a Section under SECTION_ITEM or a FindCourseItem under
     * FIND_COURSE_ITEM, and DAILY_AUDIO as the MEDIA_TYPE value selects the daily audio branch.
     */
    public static final String SECTION_ITEM = "section_item";
    public static final String FIND_COURSE_ITEM = "find_course_item";
    public static final String MEDIA_TYPE = "MEDIA_TYPE";
    public static final String DAILY_AUDIO = "Daily_Audio";

    private WebView mArticleWebView;
    /**
     * The key under which the reading position is kept: the section's avid, or the daily audio id.
     */
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        ImageView titleIvLeft = (ImageView) findViewById(R.id.title_image_iv_left);
        TextView titleTvName = (TextView) findViewById(R.id.title_image_tv_name);
        mArticleWebView = (WebView) findViewById(R.id.article_web_view);
        titleIvLeft.setVisibility(View.VISIBLE);
        titleIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        FindCourseItem findCourseItem = intent.getParcelableExtra(FIND_COURSE_ITEM);
        Section section = intent.getParcelableExtra(SECTION_ITEM);
        String url;
        // The daily audio branch is also taken when no Section was passed, so an intent carrying
        // only a FindCourseItem still opens. If neither extra is present, articleId stays null,
        // the title is empty and no position is read or saved.
        if (DAILY_AUDIO.equals(intent.getStringExtra(MEDIA_TYPE)) || section == null) {
            // A daily audio item holds the audio id in cid and its title in intro.
            articleId = findCourseItem != null ? findCourseItem.getCid() : null;
            titleTvName.setText(findCourseItem != null ? findCourseItem.getIntro() : "");
            url = HttpConstant.BASE_DAILY_AUDIO_ARTICLE_URL;
        } else {
            articleId = section.getAvid();
            titleTvName.setText(section.getTitle());
            url = HttpConstant.BASE_DISPLAY_ARTICLE_URL;
        }
        // The token joins the article id and the reader's uid with '%', as the share links do.
        User user = UserQueryUtil.getUser();
        // Example: with articleId "42" and uid "7" the URL ends in 42%7. Without a logged-in user
        // it ends in 42%, with nothing after the separator.
        url = url + articleId + "%" + (user != null ? user.getUid() : "");

        mArticleWebView.getSettings().setJavaScriptEnabled(true);
        mArticleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                // Back to where the reader left this article.
                if (articleId != null) {
                    // The scroll is applied in onPageFinished, after the page has loaded, so the
                    // stored offset lands on the article's content and not on an empty view.
                    view.scrollTo(0, SPUtil.readArticlePosition(articleId));
                }
            }
        });
        // hostUrl sends the page to the test server when the up.server property is set; otherwise
        // the URL is loaded unchanged.
        mArticleWebView.loadUrl(RetrofitFactory.hostUrl(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (articleId != null) {
            // The offset is saved on every pause, so leaving by back, home or another screen
            // always keeps the latest position for the next onPageFinished.
            SPUtil.saveArticlePosition(articleId, mArticleWebView.getScrollY());
        }
    }

    @Override
    public void onBackPressed() {
        // Links followed inside the article are undone first. Only when the WebView has no earlier
        // page does back close the activity.
        if (mArticleWebView.canGoBack()) {
            mArticleWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
