/*
 * Share panel. Builder packs the title, text, image, link and preview flag into an intent and
 * starts this activity; with isDist, the link gets a channel parameter built from the user's uin.
 * onCreate wires the close actions, fills the optional preview and hands six ShareItems, in fixed
 * order, to the pager adapter. A click maps the current page and the position to an index in that
 * list. shareTo then either copies the link or sends a plain-text ACTION_SEND to the item's
 * package, and closes the panel on success.
 */
package com.dranerel.commonbusinesslib.share.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.share.panel.SharePagerAdapter;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.bean.ShareItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: six channels on two pages. A chosen app gets the title, the text and the link;
 * "copy link" puts the link on the clipboard.
 */
public class ShareActivity extends ApActivity implements SharePagerAdapter.OnShareItemClickListener {
    /**
     * Key of the copy-link item. It is not a package name, so shareTo checks for it before
     * building an intent.
     */
    private static final String KEY_LINK = "link";
    private ViewPager viewPager;
    /**
     * Order matters: onItemClick turns page and position into an index in this list.
     */
    private final List<ShareItem> items = new ArrayList<>();

    /**
     * activity starts the panel; context is used only to build the intent.
     */
    public static Builder with(Activity activity, Context context) {
        return new Builder(activity, context);
    }

    /**
     * Opens the panel. isDist: the link names the user as its channel. showContent: the panel
     * shows the image, title and text being shared.
     */
    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        private Builder(Activity activity, Context context) {
            this.activity = activity;
            this.intent = new Intent(context, ShareActivity.class);
        }

        public void share(String title, String content, String imageUrl, String url, boolean isDist) {
            share(title, content, imageUrl, url, isDist, false);
        }

        public void share(String title, String content, String imageUrl, String url, boolean isDist, boolean showContent) {
            intent.putExtra("EXTRA_TITLE", title);
            intent.putExtra("EXTRA_CONTENT", content);
            intent.putExtra("EXTRA_IMAGE", imageUrl);
            // The channel parameter is appended here, once, so shareTo sends the link as stored.
            intent.putExtra("EXTRA_URL", isDist ? ShareUrls.appendChannelParam(url, AppPrefs.getUin()) : url);
            intent.putExtra("EXTRA_SHOW_CONTENT", showContent);
            activity.startActivity(intent);
        }

        public void shareWithImageRes(String title, String content, int imageRes, String url, boolean isDist) {
            share(title, content, "res:///" + imageRes, url, isDist);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // Tapping the background or the cancel text closes the panel without sharing.
        findViewById(R.id.shareRootLL).setOnClickListener(close);
        findViewById(R.id.shareCancelTV).setOnClickListener(close);

        // Without EXTRA_SHOW_CONTENT the preview stays in its layout state and only the channels
        // show.
        if (getIntent().getBooleanExtra("EXTRA_SHOW_CONTENT", false)) {
            findViewById(R.id.sharePreviewLL).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sharePreviewTitleTV)).setText(getIntent().getStringExtra("EXTRA_TITLE"));
            ((TextView) findViewById(R.id.sharePreviewContentTV)).setText(getIntent().getStringExtra("EXTRA_CONTENT"));
            ImageLoader.showUrl((SimpleDraweeView) findViewById(R.id.sharePreviewIV), getIntent().getStringExtra("EXTRA_IMAGE"));
        }

        // The first two items carry the same package key, and shareTo uses only the key, so both
        // send the same intent.
        items.add(new ShareItem(R.drawable.share_channel_wechat, getString(R.string.share_channel_wechat), "com.tencent.mm"));
        items.add(new ShareItem(R.drawable.share_channel_moments, getString(R.string.share_channel_moments), "com.tencent.mm"));
        items.add(new ShareItem(R.drawable.share_channel_qq, getString(R.string.share_channel_qq), "com.tencent.mobileqq"));
        items.add(new ShareItem(R.drawable.share_channel_qzone, getString(R.string.share_channel_qzone), "com.qzone"));
        items.add(new ShareItem(R.drawable.share_channel_weibo, getString(R.string.share_channel_weibo), "com.sina.weibo"));
        // Sixth item, index 5, on the second page.
        items.add(new ShareItem(R.drawable.share_channel_link, getString(R.string.share_channel_link), KEY_LINK));
        SharePagerAdapter adapter = new SharePagerAdapter(this);
        adapter.addItems(items);
        adapter.setOnShareItemClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.shareVP);
        viewPager.setAdapter(adapter);
    }

    /**
     * position is 1 to 4 within the page shown; the first page holds four channels.
     */
    @Override
    public void onItemClick(int position) {
        // For example, page 0 position 3 gives index 2 (QQ), and page 1 position 2 gives 4+2-1=5
        // (copy link). Page 1 position 3 gives 6, which is past the list and is ignored.
        int index = viewPager.getCurrentItem() * 4 + position - 1;
        if (index < items.size()) {
            shareTo(items.get(index).key);
        }
    }

    private void shareTo(String channel) {
        String url = getIntent().getStringExtra("EXTRA_URL");
        // Copying the link needs no other app: it shows a toast and closes at once.
        if (KEY_LINK.equals(channel)) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
            ToastHelper.show(this, R.string.share_link_copied);
            finish();
            return;
        }
        String content = getIntent().getStringExtra("EXTRA_CONTENT");
        // The text is the content, a space and the link, or only the link when the content is
        // empty. The package restricts delivery to that app.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(channel)
                .putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("EXTRA_TITLE"))
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? url : content + " " + url);
        // Null when the package is not installed or cannot take this intent. The panel then stays
        // open so another channel can be picked.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastHelper.show(this, R.string.share_app_missing);
            return;
        }
        startActivity(intent);
        // Closes the panel only after handing off to the chosen app.
        finish();
    }
}
