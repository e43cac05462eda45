/*
 * Runs the distribution home as one list under five tabs. A tab click calls selectTab, which
 * clears the list, shows loading and fires that tab's requests; the replies come back as EventBus
 * events to the onEvent methods. Each list reply goes through show, which drops it unless its tab
 * is still the one shown. One adapter renders every row type by instanceof checks, and onItemClick
 * routes by the same types to the next screen. The static loginRequired flag is set when a reply
 * needs login and makes onResume reload the current tab once.
 */
package com.dranerel.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.action.ActionHandler;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.BeanFindRedPoint;
import com.dranerel.distribution.bean.DistBeanHome;
import com.dranerel.distribution.bean.DistBeanHomeAd;
import com.dranerel.distribution.bean.DistBeanHomeCategoryList;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import com.dranerel.distribution.bean.DistBeanMessageCenter;
import com.dranerel.distribution.bean.DistBeanShareAchievement;
import com.dranerel.distribution.bean.DistBeanUserCenter;
import com.dranerel.distribution.bean.inner.EssayInfo;
import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.distribution.bean.inner.ProductInfo;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.home.activity.DistHaveShareActivity;
import com.dranerel.distribution.message.activity.DistMessageFinanceListActivity;
import com.dranerel.distribution.message.activity.DistMessageOrderListActivity;
import com.dranerel.distribution.message.activity.DistMessageSystemListActivity;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.product.activity.DistProductSearchActivity;
import com.dranerel.distribution.user.activity.DistCashCommissionActivity;
import com.dranerel.distribution.user.activity.DistMyCoinActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.dranerel.distribution.user.activity.TemplateDistIncomeDetailednessActivity;
import com.dranerel.distribution.user.activity.TemplateDistTreasureBoxActivity;
import com.dranerel.lib.api.DistHomeRequest;
import com.dranerel.lib.api.MessageRequest;
import com.dranerel.lib.api.UserRequest;
import com.dranerel.lib.bean.BaseResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.template.bean.inner.CategoryMainItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 小店, the distribution home: the home page (advert and products), the categories, the latest
 * activities, the essays to find and the promoter's own page (profile, latest messages, his screens). ENTER_ACTION ACTION_ENTER_FIND_ACTIVITY opens on the essays,
 * ACTION_ENTER_MY_ACTIVITY on the activities, anything else on the home page. A reply that needs
 * login asks for it, and the page shown reloads once loginRequired is set.
 */
public class DistributionActivity extends ApActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so it outlives this instance. show sets it when a reply needs login; onCreate clears
     * it, and so does onResume once it has reloaded.
     */
    public static boolean loginRequired = false;
    /**
     * Each tab index is also the position of that tab in tabIds and the page key passed to show.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CATEGORY = 1;
    private static final int TAB_ACTIVITY = 2;
    private static final int TAB_FIND = 3;
    private static final int TAB_MY = 4;
    /**
     * Only the first page of essays (start 0) is requested, with this many rows.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Order must match the TAB_ constants, because onClick turns a clicked id into its index here
     * and selectTab colours the tab at that index.
     */
    private final int[] tabIds = {R.id.homeTab, R.id.cateTab, R.id.actTab, R.id.findTab, R.id.myTab};
    /** The my page's rows; the first three show the latest message of their list. */
    private final Entry[] entries = {new Entry(R.string.dist_text_system_notice, DistMessageSystemListActivity.class),
            new Entry(R.string.dist_text_order_notice, DistMessageOrderListActivity.class),
            new Entry(R.string.dist_text_finance_notice, DistMessageFinanceListActivity.class),
            new Entry(R.string.dist_cash_title, DistCashCommissionActivity.class),
            new Entry(R.string.dist_income_title, TemplateDistIncomeDetailednessActivity.class),
            new Entry(R.string.dist_my_coin_title, DistMyCoinActivity.class),
            new Entry(R.string.dist_have_share_title, DistHaveShareActivity.class),
            new Entry(R.string.dist_personal_home_title, DistPersonalHomePageActivity.class),
            new Entry(R.string.dist_edit_title, DistEditActivity.class),
            new Entry(R.string.dist_treasure_box_title, TemplateDistTreasureBoxActivity.class)};
    /**
     * The tab shown. show and the advert handler ignore replies that belong to any other tab.
     */
    private int tab;
    private SimpleDraweeView adView;
    /**
     * Set together with making adView visible, so a click on the advert always has the first
     * advert's link.
     */
    private String adLink;
    /**
     * Holds rows of mixed types for whichever tab is shown. convert and onItemClick both branch on
     * each row's class.
     */
    private CommonAdapter<Object> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_home_activity);
        // Registered before any request goes out, so no reply event is missed. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_home_title);
        findViewById(R.id.backBtn).setOnClickListener(this);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        adView = (SimpleDraweeView) findViewById(R.id.adSDV);
        adView.setOnClickListener(this);
        adapter = new CommonAdapter<Object>(context, R.layout.dist_list_item) {
            @Override
            protected void convert(AdapterHelper helper, Object item) {
                // Only products, essays and achievement rows have an image. Recycled views need
                // the visibility set for every row.
                helper.setVisible(R.id.imageSDV, item instanceof ProductInfo || item instanceof EssayInfo
                        || item instanceof DistBeanShareAchievement.BeanShareAchievement);
                // descTV is cleared because category and activity rows set only the name, and a
                // recycled view would otherwise keep an old description.
                helper.setText(R.id.descTV, "");
                if (item instanceof ProductInfo) {
                    ProductInfo product = (ProductInfo) item;
                    ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.imageSDV), product.imgUrl);
                    helper.setText(R.id.nameTV, product.itemTitle);
                    // The sale price goes in as given and the commission through
                    // PriceFormatter.formatYuan, with two spaces between them.
                    helper.setText(R.id.descTV, getString(R.string.dist_product_detail_discount, product.salePrice) + "  "
                            + getString(R.string.dist_product_commission, PriceFormatter.formatYuan(product.commission)));
                } else if (item instanceof CategoryMainItem) {
                    helper.setText(R.id.nameTV, ((CategoryMainItem) item).categName);
                } else if (item instanceof DistBeanHomeQueryAct.HomeQueryActInfo) {
                    helper.setText(R.id.nameTV, ((DistBeanHomeQueryAct.HomeQueryActInfo) item).activityName);
                } else if (item instanceof DistBeanShareAchievement.BeanShareAchievement) {
                    DistBeanShareAchievement.BeanShareAchievement user = (DistBeanShareAchievement.BeanShareAchievement) item;
                    ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.imageSDV), user.headImgurl);
                    helper.setText(R.id.nameTV, user.nicName);
                    // The labels are plain strings joined to the values. The income is formatted
                    // from its text form by formatYuanFromString.
                    helper.setText(R.id.descTV, getString(R.string.dist_achievement_share_count) + user.shareNum + "  "
                            + getString(R.string.dist_achievement_income) + PriceFormatter.formatYuanFromString(user.comission));
                } else if (item instanceof Entry) {
                    helper.setText(R.id.nameTV, getString(((Entry) item).name));
                    helper.setText(R.id.descTV, ((Entry) item).latest);
                } else {
                    EssayInfo essay = (EssayInfo) item;
                    ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.imageSDV), essay.titleImg);
                    helper.setText(R.id.nameTV, essay.title);
                    helper.setText(R.id.descTV, essay.createTime);
                }
            }
        };
        ListView listView = (ListView) findViewById(R.id.dataLV);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // ACTION_ENTER_MY_ACTIVITY opens the activities tab. A missing or unknown action gives the
        // home tab.
        String action = getIntent().getStringExtra("ENTER_ACTION");
        if ("ACTION_ENTER_FIND_ACTIVITY".equals(action)) {
            tab = TAB_FIND;
        } else if ("ACTION_ENTER_MY_ACTIVITY".equals(action)) {
            tab = TAB_ACTIVITY;
        } else {
            tab = TAB_HOME;
        }
        // The flag is static and may still be set by an earlier instance. Without this reset, the
        // first onResume would load the tab a second time.
        loginRequired = false;
        // The red point count is fetched once per creation, whatever the tab. Its reply relabels
        // the find tab.
        DistHomeRequest.getInstance().getFindRedPoint2();
        selectTab(tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before selectTab, so the reload happens once and a later resume does
        // nothing.
        if (loginRequired) {
            loginRequired = false;
            selectTab(tab);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets tab first so show accepts only this tab's replies. It then recolours all five tabs,
     * hides the advert and empties the list before the requests go out. Home and my send two
     * requests each, the other tabs one.
     */
    private void selectTab(int index) {
        tab = index;
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(i == index ? R.color.widget_accent : R.color.common_business_text));
        }
        adView.setVisibility(View.GONE);
        // While the new tab's replies are pending, no rows from the previous tab stay visible.
        adapter.setData(null);
        showLoading();
        if (index == TAB_HOME) {
            DistHomeRequest.getInstance().getHomeAd2();
            DistHomeRequest.getInstance().getHomePage2();
        } else if (index == TAB_CATEGORY) {
            DistHomeRequest.getInstance().getHomeCategoryList2();
        } else if (index == TAB_ACTIVITY) {
            DistHomeRequest.getInstance().getHomeQueryActList2();
        } else if (index == TAB_FIND) {
            DistHomeRequest.getInstance().getFindList(0, PAGE_SIZE, null);
        } else {
            UserRequest.loadService().getUserCenter();
            MessageRequest.loadService().getMessageCenter();
        }
    }

    /**
     * Shows the items when the reply belongs to the page shown; a reply that needs login asks for it.
     */
    private void show(BaseResponse bean, int page, List<?> items) {
        // page is the TAB_ the reply belongs to. For example, a category reply (page 1) that
        // arrives after the user moved to find (tab 3) is dropped here.
        if (page != tab) {
            return;
        }
        hideLoading();
        if (bean.isSuccessCode()) {
            // Copied into a new ArrayList<Object> so a list of any element type fits the adapter.
            // A null list is passed on as null.
            adapter.setData(items == null ? null : new ArrayList<Object>(items));
        } else if (bean.isNotLoginCode()) {
            // Set before asking for login, so that on return onResume reloads this tab.
            loginRequired = true;
            ActionHandler.getInstance().requestLogin();
        } else {
            // Any failure that is neither success nor not-logged-in shows the network error toast.
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.adSDV) {
            // interceptUrl gets the first chance at the advert link. Only when it returns false
            // does DistWebActivity open the link as its url extra.
            if (!ActionHandler.getInstance().interceptUrl(this, adLink)) {
                startActivity(new Intent(this, DistWebActivity.class).putExtra("url", adLink));
            }
        } else {
            // Any other clicked id is looked up in tabIds, and its index becomes the tab to
            // select.
            for (int i = 0; i < tabIds.length; i++) {
                if (tabIds[i] == id) {
                    selectTab(i);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes by the row's class, as convert does. A row of a type not named here does nothing
        // on click.
        Object item = adapter.getItem(position);
        if (item instanceof ProductInfo) {
            Intent intent = new Intent(this, DistProductDetailActivity.class);
            intent.putExtra("EXTRA_ITEM_CODE", ((ProductInfo) item).itemCode);
            // The commission goes out already formatted as a yuan string, not as a number.
            intent.putExtra("EXTRA_COMMISSION", PriceFormatter.formatYuan(((ProductInfo) item).commission));
            startActivity(intent);
        } else if (item instanceof CategoryMainItem) {
            startActivity(new Intent(this, DistProductSearchActivity.class).putExtra("EXTRA_CATEG_ID", ((CategoryMainItem) item).categId));
        } else if (item instanceof DistBeanHomeQueryAct.HomeQueryActInfo) {
            ActionHandler.getInstance().openActivityLink(this, (DistBeanHomeQueryAct.HomeQueryActInfo) item, true, true);
        } else if (item instanceof Entry) {
            startActivity(new Intent(this, ((Entry) item).screen));
        } else if (item instanceof EssayInfo) {
            Intent intent = new Intent(this, DistPreviewActivity.class);
            intent.putExtra("EXTRA_EID", ((EssayInfo) item).eid);
            intent.putExtra("EXTRA_CAN_QUOTE", ((EssayInfo) item).canQuote);
            intent.putExtra("EXTRA_ACTION", "ENTER_FROM_INCLUDE");
            startActivity(intent);
        }
    }

    /**
     * Applies only on the home tab, for a successful reply with a non-empty list. It uses just the
     * first advert's image and link. Otherwise adView stays hidden, as selectTab left it.
     */
    public void onEvent(DistBeanHomeAd bean) {
        if (tab == TAB_HOME && bean.isSuccessCode() && bean.data != null && !bean.data.isEmpty()) {
            adLink = bean.data.get(0).actLink;
            ImageLoader.showUrl(adView, bean.data.get(0).imgUrl);
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(DistBeanHome bean) {
        show(bean, TAB_HOME, bean.data);
    }

    public void onEvent(DistBeanHomeCategoryList bean) {
        show(bean, TAB_CATEGORY, bean.data);
    }

    public void onEvent(DistBeanHomeQueryAct bean) {
        show(bean, TAB_ACTIVITY, bean.data);
    }

    /**
     * Find replies nest the essays in data.list. A null data passes a null list to show.
     */
    public void onEvent(BeanDistFindText bean) {
        show(bean, TAB_FIND, bean.data == null ? null : bean.data.list);
    }

    /**
     * Builds the my tab's rows: the user center data first when present, then all ten entries. The
     * entries are added even on failure, but show lists them only on success.
     */
    public void onEvent(DistBeanUserCenter bean) {
        List<Object> items = new ArrayList<>();
        if (bean.data != null) {
            items.add(bean.data);
        }
        items.addAll(Arrays.asList(entries));
        show(bean, TAB_MY, items);
    }

    /**
     * Fills the latest text of the first three entries, in the order notice, order, finance, which
     * is also the order of entries. A missing message clears its text. This runs whatever tab is
     * shown; notifyDataSetChanged redraws the rows.
     */
    public void onEvent(DistBeanMessageCenter bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            MessageInfo[] latest = {bean.data.notice, bean.data.order, bean.data.finance};
            for (int i = 0; i < latest.length; i++) {
                entries[i].latest = latest[i] == null ? "" : latest[i].title;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Relabels the find tab only when the count is above zero. A zero count leaves the label as it
     * is.
     */
    public void onEvent(BeanFindRedPoint bean) {
        if (bean.isSuccessCode() && bean.data != null && bean.data.count > 0) {
            ((TextView) findViewById(R.id.findTab)).setText(getString(R.string.dist_home_find_count, bean.data.count));
        }
    }

    /** A row of the my page: its name, the screen it opens and, for a message list, its latest message. */
    private static class Entry {
        /**
         * String resource id of the row title, resolved by convert with getString.
         */
        final int name;
        final Class<?> screen;
        /**
         * Starts empty so rows without a message show nothing. Only the first three entries are
         * ever updated.
         */
        String latest = "";

        Entry(int name, Class<?> screen) {
            this.name = name;
            this.screen = screen;
        }
    }
}
