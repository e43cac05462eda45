/*
 * Launch screen that shows either a one-time guide pager or a loading image, then opens
 * TemplateActivity. onCreate reads the first-launch flag once into isFirstLaunch, and both
 * initViews and scheduleNavigation branch on it. On later launches the pager is hidden and a
 * Handler posts enterMain after 1000 ms. On a first launch the loading image is hidden, and
 * tapping the guide's page at index 3 records that first access is done and calls enterMain. The
 * activity registers with EventBus so that onEvent receives BeanGetSystem results and sets
 * useNewSystem. onDestroy unregisters it and drops any pending post.
 */
package com.melmeto.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.HomeRequest;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.BeanGetSystem;

import de.greenrobot.event.EventBus;

public class SplashActivity extends ApActivity {
    private static final String CHANNEL_360 = "AND360";
    private static final String CHANNEL_BAIDU = "ANDbaidu";
    private static final String CHANNEL_HUAWEI = "ANDhuawei";
    private static final String CHANNEL_TENCENT = "ANDtencent";
    public static final String ENTER_ACTION_KEY = "enterAction";
    private static final int SPLASH_DELAY_MS = 1000;
    /**
     * Five guide pages, and the pager's page count comes from this array's length; initViews may
     * overwrite slot 4 depending on the channel.
     */
    private int[] guideImages = new int[]{R.mipmap.ic_home_guild1, R.mipmap.ic_home_guild2, R.mipmap.ic_home_guild3, R.mipmap.ic_home_guild4, R.mipmap.ic_loading};
    private boolean isFirstLaunch;
    private ImageView loadingImage;
    private boolean useNewSystem;
    private ViewPager viewPager;
    private Handler navigationHandler;

    public class GuidePagerAdapter extends PagerAdapter {
        private Context context;

        public GuidePagerAdapter(Context context) {
            this.context = context;
        }

        @Override // android.support.v4.view.PagerAdapter
        public int getCount() {
            return SplashActivity.this.guideImages.length;
        }

        @Override // android.support.v4.view.PagerAdapter
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override // android.support.v4.view.PagerAdapter
        public Object instantiateItem(ViewGroup collection, final int position) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this.context);
            // An entry of -10086 leaves that page without an image.
            if (SplashActivity.this.guideImages[position] != -10086) {
                simpleDraweeView.setImageURI(Uri.parse("res:///" + SplashActivity.this.guideImages[position]));
            }
            // Only index 3 gets a tap handler; the page at index 4 can be swiped to but does
            // nothing when tapped. Saving first access as false makes the next launch skip the
            // guide, and visibility 8 is View.GONE.
            if (position == 3) {
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPrefs.setFirstAccess(false);
                        SplashActivity.this.viewPager.setVisibility(8);
                        SplashActivity.this.enterMain();
                    }
                });
            }
            // The view that is added is also returned as the page key, which is what the identity
            // check in isViewFromObject and the removal in destroyItem depend on.
            collection.addView(simpleDraweeView);
            return simpleDraweeView;
        }

        @Override // android.support.v4.view.PagerAdapter
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the launch intent has the 4194304 flag bit set, finish is requested, yet the rest of
        // onCreate still runs; enterMain tests the same bit and then starts nothing.
        if ((getIntent().getFlags() & 4194304) != 0) {
            finish();
        }
        super.onCreate(savedInstanceState);
        // Registration happens before anything can post a BeanGetSystem result and is paired with
        // the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.splash_activity);
        // Read once, so the guide tap's AppPrefs.setFirstAccess(false) does not change this field
        // during the current run.
        this.isFirstLaunch = AppPrefs.isFirstAccess();
        initViews();
        scheduleNavigation();
    }

    private void initViews() {
        this.loadingImage = (ImageView) findViewById(R.id.loadingIV);
        String channelValue = AppInfo.getChannel(context);
        Logger.log("channelValue:" + channelValue);
        // Every branch sets the same ic_loading image. The Tencent, 360, Huawei and Baidu channels
        // also write it into guideImages[4], which already holds it; "ANDhuawei", for example,
        // fails the first two tests and reaches the branch that writes slot 4. Any other channel,
        // or an empty one, only sets the loading image.
        if (!TextUtils.isEmpty(channelValue) && CHANNEL_TENCENT.equals(channelValue)) {
            this.loadingImage.setImageResource(R.mipmap.ic_loading);
            this.guideImages[4] = R.mipmap.ic_loading;
        } else if (TextUtils.isEmpty(channelValue) || !CHANNEL_360.equals(channelValue)) {
            if (TextUtils.isEmpty(channelValue) || !CHANNEL_HUAWEI.equals(channelValue)) {
                if (TextUtils.isEmpty(channelValue) || !CHANNEL_BAIDU.equals(channelValue)) {
                    this.loadingImage.setImageResource(R.mipmap.ic_loading);
                } else {
                    this.loadingImage.setImageResource(R.mipmap.ic_loading);
                    this.guideImages[4] = R.mipmap.ic_loading;
                }
            } else {
                this.loadingImage.setImageResource(R.mipmap.ic_loading);
                this.guideImages[4] = R.mipmap.ic_loading;
            }
        } else {
            this.loadingImage.setImageResource(R.mipmap.ic_loading);
            this.guideImages[4] = R.mipmap.ic_loading;
        }
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Later launches hide the pager and wait for the delayed post in scheduleNavigation; a
        // first launch shows the guide, whose page 3 enters the main screen.
        if (!this.isFirstLaunch) {
            this.viewPager.setVisibility(8);
            return;
        }
        // On a first launch the loading image is hidden so the guide pager is all that shows.
        this.loadingImage.setVisibility(8);
        this.viewPager.setAdapter(new GuidePagerAdapter(this));
    }

    private void createShortcut() {
        if (this.isFirstLaunch) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            Parcelable iconRes = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_logo);
            Intent myIntent = new Intent(this, SplashActivity.class);
            myIntent.setFlags(67108864);
            shortcut.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
            shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconRes);
            shortcut.putExtra("android.intent.extra.shortcut.INTENT", myIntent);
            sendBroadcast(shortcut);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (this.navigationHandler != null) {
            // Clearing every queued callback stops a pending enterMain from starting
            // TemplateActivity after destruction; the handler is null on first launches, which
            // never create it.
            this.navigationHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void scheduleNavigation() {
        // Sent on every launch, before the first-launch check, so it goes out whether or not the
        // guide is shown.
        UserApiClient.loadService().getLoginStatus();
        if (!this.isFirstLaunch) {
            this.navigationHandler = new Handler();
            this.navigationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.enterMain();
                }
            }, 1000);
        }
    }

    private void clearSession() {
        HomeRequest.loadService().getSystem();
    }

    private void enterMain() {
        // The same flag bit tested in onCreate blocks the launch here. Otherwise useNewSystem is
        // set to true whatever onEvent stored, and finish removes the splash from the back stack.
        if ((getIntent().getFlags() & 4194304) == 0) {
            this.useNewSystem = true;
            Intent intent = new Intent(this, TemplateActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * EventBus delivers events to this method by its onEvent name and parameter type. A null
     * event, a failure code or null data all give false, and only a changeSystem of exactly "Y"
     * gives true, so "y" gives false.
     */
    public void onEvent(BeanGetSystem data) {
        if (data == null) {
            this.useNewSystem = false;
        } else if (!data.isSuccessCode()) {
            this.useNewSystem = false;
        } else if (data.data == null) {
            this.useNewSystem = false;
        } else if ("Y".equals(data.data.changeSystem)) {
            this.useNewSystem = true;
        } else {
            this.useNewSystem = false;
        }
    }
}
