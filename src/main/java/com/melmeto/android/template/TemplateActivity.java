/*
 * Main screen that hosts four pages in a ViewPager driven by bottom tab buttons, a launch-ad
 * overlay, and the results of several background requests that arrive as event-bus events.
 * onCreate builds the pages, shows a cached launch ad if it is still valid, routes push and
 * enter-action intents, then sends theme, patch, update and next-ad requests whose results reach
 * the onEvent methods. The ad flow spans two launches: onEvent(BeanOpenAd) downloads the image
 * through AdImageCache and stores its parameters in prefs, and initAd on a later start reads them
 * back to decide whether to show it. Lifecycle callbacks pass resume, pause, visible and hidden to
 * every page, so only the current page is treated as visible.
 */
package com.melmeto.android.template;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.dranerel.commonbusinesslib.hotfix.patch.HotfixManager;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.dialog.AppUpdateDialog;
import com.dranerel.commonbusinesslib.widget.dialog.WelcomeDialog;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.home.widget.SelectPostDialog;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.base.util.PrefsStore;
import com.dranerel.lib.api.AppConfigRequest;
import com.dranerel.lib.api.HomeRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.Jpush.JPushRouter;
import com.melmeto.android.Jpush.bean.JPushBean;
import com.melmeto.android.Jpush.manager.JPushManager;
import com.melmeto.android.Jpush.receiver.FakeApPushReceiver;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanAppUpdate;
import com.melmeto.android.template.bean.BeanOpenAd;
import com.melmeto.android.template.bean.BeanThemeBottonSkin;
import com.melmeto.android.template.bean.BeanThemeSkin;
import com.melmeto.android.template.home.fragment.FakeCartView;
import com.melmeto.android.template.home.fragment.MyView;
import com.melmeto.android.template.home.fragment.SortMainView;
import com.melmeto.android.template.home.view.OptimizeMainView;
import com.melmeto.android.template.home.widget.BottomTabSkin;
import com.melmeto.android.template.home.widget.GuideDialog;
import com.melmeto.android.template.user.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemplateActivity extends ApActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {


    /**
     * Values of the enterAction extra; handleEnterAction maps them to pager indexes 0 to 3 or to
     * the login screen.
     */
    public static final String ACTION_ENTER_CARTVIEW = "ACTION_ENTER_CARTVIEW";
    public static final String ACTION_ENTER_MYVIEW = "ACTION_ENTER_MYVIEW";
    public static final String ACTION_ENTER_HOME = "ACTION_ENTER_HOME";
    public static final String ACTION_ENTER_SORT = "ACTION_ENTER_SORT";
    public static final String ACTION_ENTER_LOGIN = "ACTION_ENTER_LOGIN";
    public static final String enterAction = "enterAction";

    public static final String enterFromLogin = "enterFromLogin";

    /**
     * Prefs key that getAdData reads as a JSON BeanOpenAd.
     */
    public static final String TEMP_HOME_AD = "TEMP_HOME_AD";

    public static boolean MYVIEW_NEED_FRESH = true;
    private View editBtn;
    private ScrollViewPager pager;
    private LinearLayout homeBtn;// 首页按钮
    private LinearLayout cartBtn;// 购物车按钮
    private LinearLayout myBtn;// 我的按钮
    private LinearLayout overseasBtn;
    private LinearLayout exemptionBtn;
    private TemplateActivity.PageAdapter pageAdapter;
    private SelectPostDialog selectPostDialog;
    private List<ApView> pages;
    private TextView countTV;
    private ImageView tipsIV;
    private FakeApPushReceiver fakeApPushReceiver;
    /**
     * Time of the last back press, used by onKeyDown to require a second press within 2000 ms
     * before exiting.
     */
    private long exitTime = 0;
    private BottomTabSkin mBottomTabSkin;
    private RelativeLayout actWbRl;
    private RelativeLayout actImgRl;
    private SimpleDraweeView actIV;
    private ImageView closeIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity);
        // pages must exist before initView fills it, because the adapter's getCount reads it.
        pages = new ArrayList<ApView>();
        // Registered before the requests below are sent, so their result events can reach the
        // onEvent methods.
        EventBusUtils.register(this);
        initView();
        // Must follow initView, because showAd uses actImgRl, actIV and closeIV.
        initAd();
        // Must follow initView, because it moves the pager.
        handleEnterAction(getIntent());
        HomeRequest.loadService().getThemeSkin(1);

        // 请求app补丁
        getAppPatch();

        getAppUpdate();

        // The pager does not report its first page through onPageSelected, so page 0 is entered
        // directly here.
        pages.get(0).onEnter();
    }

    private void initView() {
        mBottomTabSkin = new BottomTabSkin(this);
        actWbRl = (RelativeLayout) findViewById(R.id.actWbRl);
        actImgRl = (RelativeLayout) findViewById(R.id.actImgRl);
        actIV = (SimpleDraweeView) actImgRl.findViewById(R.id.actIV);
        closeIV = (ImageView) findViewById(R.id.closeImageBtn);
        // The order of adding fixes the page indexes: 0 main, 1 sort, 2 cart, 3 my;
        // handleEnterAction and onClick depend on it.
        pages.add(new OptimizeMainView(mContext));
        pages.add(new SortMainView(mContext));
        pages.add(new FakeCartView(mContext));
        pages.add(new MyView(mContext));
        pageAdapter = new TemplateActivity.PageAdapter(mContext);
        pager = (ScrollViewPager) findViewById(R.id.bodyView);
        // With four pages and a limit of 4, every page stays instantiated, so the adapter keeps
        // reusing the same views.
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(pageAdapter);
        editBtn = findViewById(R.id.editBtn);
        editBtn.setOnClickListener(this);
        homeBtn = (LinearLayout) findViewById(R.id.homeBtn);
        exemptionBtn = (LinearLayout) findViewById(R.id.exemptionBtn);
        cartBtn = (LinearLayout) findViewById(R.id.cartBtn);
        overseasBtn = (LinearLayout) findViewById(R.id.overseasBtn);
        myBtn = (LinearLayout) findViewById(R.id.myBtn);
        countTV = (TextView) findViewById(R.id.countTV);
        tipsIV = (ImageView) findViewById(R.id.tipsIV);

        // All clicks go to onClick, which compares the clicked view with these fields.
        homeBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        exemptionBtn.setOnClickListener(this);
        myBtn.setOnClickListener(this);
        overseasBtn.setOnClickListener(this);
    }

    /**
     * A missing extra or an unknown value changes nothing; HOME and enterFromLogin both open page
     * 0 and may show the first-login guide, while LOGIN opens the login screen without changing
     * the page.
     */
    private void handleEnterAction(Intent data) {
        Logger.debug("----------------------->>>>>");
        if (data.hasExtra(TemplateActivity.enterAction)) {
            String action = data.getStringExtra(TemplateActivity.enterAction);
            Logger.debug("----------------------->>>>>" + action);
            if (ACTION_ENTER_CARTVIEW.equals(action)) {
                pager.setCurrentItem(2, false);
            } else if (ACTION_ENTER_MYVIEW.equals(action)) {
                pager.setCurrentItem(3, false);
            } else if (ACTION_ENTER_HOME.equals(action)) {
                pager.setCurrentItem(0, false);
                showFirstLogin();
            } else if (ACTION_ENTER_SORT.equals(action)) {
                pager.setCurrentItem(1, false);
            } else if (enterFromLogin.equals(action)) {
                pager.setCurrentItem(0, false);
                showFirstLogin();
            } else if (ACTION_ENTER_LOGIN.equals(action)) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * The guide appears only when both the rebate flag and the first-login flag are set.
     */
    private void showFirstLogin() {
        if (AppPrefs.isRebate()) {
            if (AppPrefs.isFirstLogin()) {
                GuideDialog mGuideDialog = new GuideDialog(this);
                mGuideDialog.show();
            }
        }
    }

    /**
     * 广告页控制
     */
    private void showAd(String filePath, final long closeTime, String isClose, final String linkUrl) {
        // The timer starts before the image checks and hides actImgRl in onFinish; closeTime is
        // the timer's total in milliseconds, with a tick every 1000 ms.
        final AdCountDownTimer timer = new AdCountDownTimer(closeTime, 1000);
        timer.start();
        Logger.log("MELMETO", "path = " + filePath);
        // The GONE check keeps an ad that is already showing from being set up again, and the
        // image file must exist on disk.
        if (actImgRl.getVisibility() == View.GONE && filePath != null && !TextUtils.isEmpty(filePath)) {
            File fileInfo = new File(filePath);
            if (fileInfo.exists()) {
                actImgRl.setVisibility(View.VISIBLE);

                ImageLoader.showUri(actIV, Uri.fromFile(fileInfo));
                // The close button shows only when isClose is "Y" in any case; INVISIBLE still
                // keeps its layout space.
                if ("Y".equalsIgnoreCase(isClose)) {
                    closeIV.setVisibility(View.VISIBLE);
                } else {
                    closeIV.setVisibility(View.INVISIBLE);
                }

                closeIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancelling stops onFinish from running later on an overlay that is
                        // already hidden.
                        timer.cancel();
                        actImgRl.setVisibility(View.GONE);
                    }
                });
                actIV.setTag(filePath);
                actIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image opens the link in TWebActivity only when the link is
                        // non-empty.
                        if (linkUrl != null && !TextUtils.isEmpty(linkUrl)) {
                            Intent intent = new Intent(mContext,
                                    TWebActivity.class);
                            intent.putExtra("url", linkUrl);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when the key is missing or holds an empty string.
     */
    public BeanOpenAd getAdData() {
        if (PrefsStore.getInstance().getPreferences().contains(TEMP_HOME_AD)) {
            String data = PrefsStore.getInstance().getPreferences().getString(TEMP_HOME_AD, "");
            if (!TextUtils.isEmpty(data) && data != null) {
                return JSON.parseObject(data, BeanOpenAd.class);
            }
        }
        return null;
    }

    public void onEvent(BeanOpenAd event) {
        if (event != null) {
            if (event.isSuccessCode()) {
                // Only a successful response with a positive display time and a non-empty image
                // URL is cached. The fields are copied into JSON under the same keys that initAd
                // reads back, including the "isCLose" spelling.
                if (event != null && event.data.secodes > 0 && !TextUtils.isEmpty(event.data.advertImg)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", event.data.title);
                    jsonObject.put("advertId", event.data.advertId);
                    jsonObject.put("advertImg", event.data.advertImg);
                    jsonObject.put("advertLink", event.data.advertLink);
                    jsonObject.put("isCLose", event.data.isCLose);
                    jsonObject.put("secodes", event.data.secodes);
                    jsonObject.put("opportunity", event.data.opportunity);
                    jsonObject.put("endTime", event.data.endTime);
                    String params = jsonObject.toJSONString();
                    Logger.log("MELMETO", "params");
                    // Parses the JSON string back only to log each field.
                    JSONObject jsonObject2 = (JSONObject) JSONObject.parse(params);
                    Logger.log("MELMETO", "" + jsonObject2.getString("title"));
                    Logger.log("MELMETO", "" + jsonObject2.getString("advertId"));
                    Logger.log("MELMETO", "" + jsonObject2.getString("advertImg"));
                    Logger.log("MELMETO", "" + jsonObject2.getString("advertLink"));
                    Logger.log("MELMETO", "" + jsonObject2.getString("isCLose"));
                    Logger.log("MELMETO", "" + jsonObject2.getString("opportunity"));

                    // Set before downloadAd because the response callback reads adParams when it
                    // runs and passes that value to the listener.
                    AdImageCache.getInstance().setAdParams(params);
                    AdImageCache.getInstance().downloadAd(event.data.advertImg, AdImageCache.cacheDir);
                    // 图片保存后把广告参数存起来，下次启动时展示
                    AdImageCache.getInstance().setListener(new AdImageCache.OnImageSavedListener() {
                        @Override
                        public void onImageSaved(String path, String params) {
                            // Stored through AppPrefs.setAd, so initAd can show this ad on the
                            // next launch.
                            AppPrefs.setAd(params);
                        }
                    });
                }
            } else if (!event.isErrorCode() && !TextUtils.isEmpty(event.desc)) {
            }
        }
    }

    /**
     * 首次登录欢迎界面
     */
    private void showWelcomeDialog() {
        boolean flag = AppPrefs.isFirstLogin();
        if (flag) {
            try {
                WelcomeDialog mGuideDialog = new WelcomeDialog(this);
                mGuideDialog.show();
            } catch (Exception e) {

            }
        }

    }

    /**
     * The token delivered through the alias callback is passed to AppConfigRequest.saveToken.
     */
    private void initPush() {
        JPushManager.getInstance(TemplateActivity.this).updateAlias();
        JPushManager.getInstance(TemplateActivity.this).setCallback(new JPushManager.AliasCallback() {
            @Override
            public void onAliasResult(String aToken) {
                Logger.debug("------------------------------aToken:" + aToken);
                AppConfigRequest.getInstance().saveToken(aToken);
            }
        });
    }

    // 初始化推送，并展示已缓存的广告
    private void initAd() {
        // The push payload is routed before the cached ad is checked.
        initPush();
        handlePushIntent(getIntent());
        if (null != AppPrefs.getAd()) {
            if (!TextUtils.isEmpty(AppPrefs.getAd())) {

                // Today's date in yyyy-MM-dd form, compared with the stored status so a FIRST ad
                // is shown at most once per day.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date = sDateFormat.format(new Date());
                String ad = AppPrefs.getAd();

                JSONObject jsonObject = (JSONObject) JSON.parse(ad);

                String filePath = AdImageCache.cacheDir + "/" + AdImageCache.imageFileName;
                // isAdExpired returns false for an empty or unparsable endTime, so such an ad
                // counts as still valid.
                boolean isExpired = isAdExpired(jsonObject.getString("endTime"));

                if (null != jsonObject && null != jsonObject.getString("advertId") && !isExpired) {

                    // EVERY shows the ad on each launch and clears the stored day; any opportunity
                    // value other than EVERY or FIRST shows nothing.
                    if ("EVERY".equalsIgnoreCase(jsonObject.getString("opportunity"))) {
                        AppPrefs.setStatus("");
                        showAd(filePath, jsonObject.getLong("secodes"), jsonObject.getString("isCLose"), jsonObject.getString("advertLink"));
                    } else if ("FIRST".equalsIgnoreCase(jsonObject.getString("opportunity"))) {
                        // 每天只展示一次
                        if (!date.equalsIgnoreCase(AppPrefs.getStatus())) {
                            // Today is stored before showing, so later launches on the same day
                            // skip the ad.
                            AppPrefs.setStatus(date);
                            showAd(filePath, jsonObject.getLong("secodes"), jsonObject.getString("isCLose"), jsonObject.getString("advertLink"));
                        }
                    }
                }
            }
        }
        // The next ad is requested whether or not an ad was shown.
        loadServiceClass();
    }

    private void loadServiceClass() {
        AppConfigRequest.getInstance().getOpenAd();
    }

    /**
     * Parses endTime as yyyy-MM-dd HH:mm:ss in the default time zone and reports expired only when
     * now is strictly later. For example, with an end at 10:00:00, a check at 10:00:01 gives 1000
     * > 0, which is expired, while a check at exactly 10:00:00.000 gives 0, which is not.
     */
    private boolean isAdExpired(String endTime) {

        boolean expiredAd = false;
        if (!TextUtils.isEmpty(endTime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date tempDate = simpleDateFormat.parse(endTime);
                Logger.log("MELMETO", "current = " + System.currentTimeMillis());
                Logger.log("MELMETO", "ad time = " + tempDate.getTime());
                if (System.currentTimeMillis() - tempDate.getTime() > 0) {
                    expiredAd = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return expiredAd;
    }

    /**
     * Hides the ad overlay when time runs out; the ticks only log.
     */
    public class AdCountDownTimer extends CountDownTimer {
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Logger.log("MELMETO", "onFinish");
            cancel();
            actImgRl.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log("MELMETO", "onTick");
        }
    }

    /**
     * Switches page without animation; the pager then calls onPageSelected, which updates the tabs
     * and page visibility. A view that matches no branch does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == homeBtn) {
            pager.setCurrentItem(0, false);
        } else if (view == exemptionBtn) {
            pager.setCurrentItem(1, false);
        } else if (view == cartBtn) {
            pager.setCurrentItem(2, false);
        } else if (view == myBtn) {
            pager.setCurrentItem(3, false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Updates the tab highlight and theme, marks only this page visible, then enters it.
     */
    @Override
    public void onPageSelected(int position) {
        mBottomTabSkin.setSelectedIndex(position);
        mBottomTabSkin.applyThemeIfReady();
        updatePageVisibility(position);
        pages.get(position).onEnter();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public boolean isOptionEnabled() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String action = intent.getStringExtra(TemplateActivity.enterAction);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(enterFromLogin)) {
                    if (pager.getCurrentItem() != 2) {
                        pager.setCurrentItem(2, false);
                    }
                }
            }
            // The push payload is routed before the enter action is handled.
            handlePushIntent(intent);
            handleEnterAction(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Every page is resumed, then only the current page is marked visible.
        if (pager != null && pageAdapter != null && pageAdapter.getCount() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).onResume();
            }
            updatePageVisibility(pager.getCurrentItem());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        if (pager != null) {
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).onPause();
            }
            // After every page is paused, the current page is hidden too; updatePageVisibility had
            // already hidden the others.
            pages.get(pager.getCurrentItem()).onHidden();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Uses the prebuilt views in pages instead of inflating new ones; a page object is its own
     * view, so isViewFromObject compares identity.
     */
    public class PageAdapter extends PagerAdapter {

        private Context context;

        public PageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Each ApView in pages is expected to be a LinearLayout; any other type would fail
            // this cast.
            LinearLayout view = (LinearLayout) pages.get(position);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            View view = (View) obj;
            viewGroup.removeView(view);
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

    }

    /**
     * Exactly one page, the one at position, gets onVisible; all others get onHidden.
     */
    private void updatePageVisibility(int position) {
        for (int i = 0; i < pages.size(); i++) {
            if (i == position) {
                pages.get(i).onVisible();
            } else {
                pages.get(i).onHidden();
            }
        }
    }

    // 监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press shows a toast and records the time; a second press within 2000 ms
            // ends the process. For example, presses at t and t+1500 ms exit, while a press at
            // t+2500 ms shows the toast again. Returning true consumes the key, so the default
            // back handling is not reached from here.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastHelper.show(getApplicationContext(),
                        R.string.app_exit);
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void handlePushIntent(Intent intent) {
        // The push payload is read as a Parcelable JPushBean and passed to JPushRouter.
        if (intent.hasExtra(JPushInterface.EXTRA_EXTRA)) {
            JPushBean jPushBean = (JPushBean) intent.getParcelableExtra(JPushInterface.EXTRA_EXTRA);
            JPushRouter.route(jPushBean, TemplateActivity.this);
        }
    }

    public void onEvent(BeanThemeSkin bean) {
        // The skin is applied only when the response succeeded and carries data.
        if (bean.isSuccessCode() && bean.data != null) {
            mBottomTabSkin.updateSkin(bean);
        }
    }

    /**
     * 底部皮肤应用成功后，把顶部皮肤发给其他控件
     */
    public void onEventMainThread(BeanThemeBottonSkin bean) {
        // The top skin is posted to other listeners only when the bottom skin was applied.
        boolean isSuccess = mBottomTabSkin.applyThemeIfReady();
        if (isSuccess) {
            EventBus.getDefault().post(bean.topSkin);
        }
    }


    private void getAppUpdate() {
        // 延时启动
        Handler h = new Handler();
        // The update request is sent 500 ms later through a Handler on the main looper.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeRequest.loadService().getAppUpdate();
            }
        }, 500L);
    }

    public void onEvent(BeanAppUpdate event) {
        if (event != null) {
            if (event.data != null && event.isSuccessCode()) {
                // 升级开关开启，且服务器返回的版本不是用户忽略的版本
                if ("Y".equals(event.data.updateSystem) && (event.data.version == null || !event.data.version.equals(PrefsStore.getInstance().getString("ignore_update_version", ""))) && !TextUtils.isEmpty(event.data.linkUrl)) {
                    AppUpdateDialog updateDialog = new AppUpdateDialog(this);
                    updateDialog.show();
                    updateDialog.setUpdateInfo(event.data.version, event.data.log, event.data.linkUrl, event.data.updateSystemForce);
                }
            }
        }
    }

    /**
     * 请求app补丁信息
     */
    private void getAppPatch() {
        // Sends the current app version name so the response can match a patch to it.
        HomeRequest.loadService().getAppPatch(AppInfo.getVersionName(this));
    }

    public void onEvent(BeanAppPatch bean) {
        if (bean != null && bean.isSuccessCode()) {
            // Starts the patch download through HotfixManager with the application context.
            HotfixManager.getInstance(mContext.getApplicationContext()).startDownload(bean);
        }
    }
}
