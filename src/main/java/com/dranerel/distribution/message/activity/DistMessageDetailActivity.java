/*
 * Shows one distribution message in full, taking its title, time, content and image URL from the
 * Intent that launched the screen. onCreate inflates the layout, then initViews binds the widgets
 * and fillData copies the extras into them. The order matters because fillData writes to the view
 * fields that initViews sets. The back button only finishes the activity.
 */
package com.dranerel.distribution.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.distribution.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 分销的消息详情
 *
 */
public class DistMessageDetailActivity extends ApActivity {
    private TextView titleView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private SimpleDraweeView imageView;
    private View emptyView;

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_TIME = "EXTRA_TIME";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    /**
     * The key string is "EXTRA_IMAGEURL", with no underscore before URL, so launchers must use
     * this constant rather than spelling the key from the constant's name.
     */
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGEURL";

    private String title = null;
    private String time = null;
    private String content = null;
    private String imageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_message_detail_activity);

        initViews();
        fillData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.titleTV);
        // The header always shows a fixed resource string; the message's own title goes into
        // nameView instead.
        titleView.setText(getString(R.string.dist_text_system_notice__detail_title));
        nameView = (TextView) findViewById(R.id.detailMessageNameTV);

        timeView = (TextView) findViewById(R.id.detailMessageTimeTV);
        contentView = (TextView) findViewById(R.id.detailMessageContentTV);
        emptyView = findViewById(R.id.emptyView);
        imageView = (SimpleDraweeView) findViewById(R.id.detailMessageImageSDV);
    }

    /**
     * 填充消息详情
     */
    private void fillData() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        time = getIntent().getStringExtra(EXTRA_TIME);
        content = getIntent().getStringExtra(EXTRA_CONTENT);
        imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        timeView.setText(time);
        nameView.setText(title);
        contentView.setText(content);

        // TextUtils.isEmpty treats both a missing extra (null) and "" as no image, so the image
        // view is removed from the layout rather than left as a blank gap.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoader.showUrl(imageView, imageUrl);
        }
    }


}
