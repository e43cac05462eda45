/*
 * Runs a keyword product search. The field at the top submits a keyword, and results fill a
 * two-column grid page by page. While the field has focus, a panel over the grid lists saved
 * history and hot-search tags. Requests go out through ProductCartRequest, and their results come
 * back as EventBus events handled by the onEvent methods. The keyword, category ids and pageIndex
 * are shared state: a new search resets them, and each successful result advances pageIndex for
 * the next load-more. History is stored in AppPrefs as one comma-joined string and mirrored in
 * historyList.
 */
package com.melmeto.android.afudaojia.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.dranerel.commonbusinesslib.widget.flowlayout.FlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagFlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductCartRequest;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHotSearch;
import com.melmeto.android.afudaojia.bean.AffoBeanProductItem;
import com.melmeto.android.afudaojia.bean.AffoBeanProductSearchResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AffoProductSearchResultActivity extends AffoBaseCartActivity implements View.OnClickListener {

    /**
     * Value of EXTRA_ACTION that makes initViews focus the field and open the history panel at
     * once.
     */
    public static final String ENTER_FROM_HOME = "ENTER_FROM_HOME";
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_HOT_SEARCH = "EXTRA_HOT_SEARCH";
    public static final String EXTRA_QRY_TEXT = "qryText";
    public static final String EXTRA_CATEG_ID = "categId";
    public static final String EXTRA_SECOND_CATEG_ID = "secondCategId";

    /**
     * Rows asked for per page; a reply with fewer rows than this turns load-more off.
     */
    private static final int PAGE_SIZE = 10;

    private EditText searchKeywordET;
    private View searchCleanIV;
    /**
     * In-memory copy of the saved history, at most 10 entries, newest first. clearCart reloads it
     * from AppPrefs, so what saveKeyword writes only shows here after the next reload.
     */
    private List<String> historyList;
    private String qryText, categId, secondCategId;
    private String hotSearch;

    private LinearLayout searchView, showHistoryView, historyLL;
    private ImageView clearHistoryBtn;
    private TextView noDataTV;
    private RecyclerView productRV;
    private ProductItemAdapter productAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    private TagFlowLayout hotSearchTL;// 热门搜索TagFlowLayout
    private LinearLayout showHotSearchView;// 热门搜索模块LinearLayout

    private ScrollView searchSV;
    /**
     * Page to request next, starting at 1. A new search resets it to 1 and each reply with data
     * advances it, so 1 also means no page has arrived yet for the current search.
     */
    private int pageIndex = 1;
    /**
     * Last search request, kept so a newer request can cancel it.
     */
    private Call<AffoBeanProductSearchResult> searchCall;

    /**
     * The order of calls matters: showAddOneAnimation binds the views, reads the extras and
     * creates historyList. The first search, the history reload and initViews all rely on that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_product_search_result_activity);
        showAddOneAnimation();
        showPresenterPanel();
        toggleCartSheet();
        refreshCartView();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so search and hot-search replies reach the
        // onEvent methods only while this screen is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the query and category extras, binds views, and wires the grid, the tag clicks and the
     * clear icon. The hot-search extra becomes the field hint and the fallback keyword in
     * createPopupView.
     */
    private void showAddOneAnimation() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        categId = getIntent().getStringExtra(EXTRA_CATEG_ID);
        secondCategId = getIntent().getStringExtra(EXTRA_SECOND_CATEG_ID);
        qryText = getIntent().getStringExtra(EXTRA_QRY_TEXT);
        searchView = (LinearLayout) findViewById(R.id.searchView);
        showHistoryView = (LinearLayout) findViewById(R.id.showHistoryView);
        clearHistoryBtn = (ImageView) findViewById(R.id.clearHistoryBtn);
        searchKeywordET = (EditText) findViewById(R.id.searchKeywordET);
        if(!TextUtils.isEmpty(qryText)) {
            searchKeywordET.setText(qryText);
        }
        if(getIntent().hasExtra(EXTRA_HOT_SEARCH)) {
            hotSearch = getIntent().getStringExtra(EXTRA_HOT_SEARCH);
            searchKeywordET.setHint(hotSearch);
        }

        historyList = new ArrayList<>();
        searchView.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);

        noDataTV = (TextView) findViewById(R.id.noDataTV);
        productRV = (RecyclerView) findViewById(R.id.productRV);
        productAdapter = new ProductItemAdapter(context, R.layout.affo_product_common_grid_item, new ArrayList<AffoBeanProductItem>());
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        productRV.setLayoutManager(manager);
        // The wrapper adds a load-more footer around the grid adapter, so data changes are
        // notified through the wrapper.
        loadMoreWrapper = new LoadMoreWrapper<>(productAdapter);
        loadMoreWrapper.setDefaultLoadMoreView(context);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex stays 1 until the first page arrives, so load-more waits for it. After
                // a first page of 10 items, pageIndex is 2 and this fetches page 2 with the same
                // keyword and categories.
                if (pageIndex != 1) {
                    showPresenterPanel();
                }
            }
        });
        productRV.setAdapter(loadMoreWrapper);

        searchSV = (ScrollView) findViewById(R.id.searchSV);
        historyLL = (LinearLayout) findViewById(R.id.historyLL);

        hotSearchTL = (TagFlowLayout) findViewById(R.id.hotSearchTL);
        showHotSearchView = (LinearLayout) findViewById(R.id.showHotSearchView);
        hotSearchTL.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Each tag view carries its keyword as its tag. The keyword is copied into the
                // field and searched at once.
                searchKeywordET.setText((String) view.getTag());
                createPopupView();
                Logger.info("position:" + position);
                // The reported code is 1-based: the first tag, position 0, reports 11010.1.1.
                ReportTracker.getInstance().reportProductEvent(String.format("11010.1.%d", position+1), AppPrefs.getUin());
                return true;
            }
        });

        searchCleanIV = findViewById(R.id.searchCleanIV);
        searchCleanIV.setOnClickListener(this);
        searchKeywordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its space in
                // the layout.
                searchCleanIV.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * When the screen is entered from home, this focuses the field and opens the history panel
     * right away. In every case it then installs the focus and search-action listeners that toggle
     * the panel and submit searches.
     */
    public void initViews() {
        if (getIntent().hasExtra(EXTRA_ACTION) && getIntent().getStringExtra(EXTRA_ACTION).equals(ENTER_FROM_HOME)) {
            searchKeywordET.setFocusable(true);
            searchKeywordET.setFocusableInTouchMode(true);
            searchKeywordET.requestFocus();
            searchSV.setVisibility(View.VISIBLE);
            // Hides the bottom cart bar and reloads history from AppPrefs before the panel is
            // seen.
            hideBottomView();
            refreshCartView();
            if (historyList.size() == 0) {
                clearHistoryBtn.setVisibility(View.GONE);
            } else {
                clearHistoryBtn.setVisibility(View.VISIBLE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();     //isOpen若返回true，则表示输入法打开
            if (!isOpen) {
                imm.showSoftInputFromInputMethod(searchKeywordET.getWindowToken(), 0);
            }
        }
        searchKeywordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the history panel and reloads history, so the keyword saved
                // by the last search appears. Losing focus hides the panel and brings the bottom
                // bar back.
                if (hasFocus) {
                    searchSV.setVisibility(View.VISIBLE);
                    hideBottomView();
                    refreshCartView();
                    if (historyList.size() == 0) {
                        clearHistoryBtn.setVisibility(View.GONE);
                    } else {
                        clearHistoryBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchSV.setVisibility(View.GONE);
                    showBottomView();
                }
            }
        });

        searchKeywordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action submits; other actions return false so default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    createPopupView();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Requests the hot-search keywords; the reply arrives as an AffoBeanHotSearch event.
     */
    private void toggleCartSheet() {
        ProductCartRequest.getInstance().getHotSearch();
    }

    /**
     * Sends the search for pageIndex with the current keyword and categories. The loading view
     * shows only for a first page; later pages rely on the load-more footer.
     */
    private void showPresenterPanel() {
        if (pageIndex == 1) {
            showLoading();
        }
        // A request still pending is cancelled, so its late page can't mix into this search.
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = ProductCartRequest.getInstance().searchProducts(AffoBeanProductSearchResult.buildParam(qryText, categId, secondCategId, pageIndex, PAGE_SIZE));
    }

    /**
     * Submits the field's text as a new search.
     */
    private void createPopupView() {
        String keyword = searchKeywordET.getText().toString().trim();
        // An empty field falls back to the hot-search hint. If that is empty too, nothing is
        // queried and the last keyword stays for load-more, but the keyboard is still hidden.
        if(TextUtils.isEmpty(keyword)) {
            keyword = hotSearch;
        }
        // A keyword search drops the category filter from the intent and starts again at page 1.
        // The keyword is saved to history before the request.
        if (!TextUtils.isEmpty(keyword)) {
            qryText = keyword;
            saveKeyword(qryText);
            pageIndex = 1;
            categId = "";
            secondCategId = "";
            showPresenterPanel();
            // Hiding the panel and clearing focus returns the screen to the results; the focus
            // listener also restores the bottom bar.
            searchSV.setVisibility(View.GONE);
            searchKeywordET.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();     //isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.hideSoftInputFromWindow(searchKeywordET.getWindowToken(), 0);//强制隐藏键盘
        }
    }

    /**
     * Page 1 replaces the grid and later pages append. Load-more stays on only when a full page
     * comes back: 10 items keep it on, 7 turn it off. A failed reply leaves pageIndex unchanged
     * and turns load-more off.
     */
    public void onEvent(AffoBeanProductSearchResult bRet) {
        if (bRet.isSuccessCode()) {
            if (bRet.data != null) {
                if (pageIndex == 1) productAdapter.clear();
                productAdapter.addAll(bRet.data.list);
                loadMoreWrapper.notifyDataSetChanged();
                if (bRet.data.list != null && bRet.data.list.size() >= PAGE_SIZE) {
                    loadMoreWrapper.setLoadMoreEnabled(true);
                } else {
                    loadMoreWrapper.setLoadMoreEnabled(false);
                }
                pageIndex++;
            }
            // An empty first page shows the no-results text; once items are listed it stays
            // hidden.
            if (productAdapter.getItemCount() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
                noDataTV.setText(getString(R.string.product_search_empty));
            } else {
                noDataTV.setVisibility(View.GONE);
            }
        } else {
            ToastHelper.showToast(context, getString(R.string.text_network_error));
            loadMoreWrapper.setLoadMoreEnabled(false);
        }
        // Runs on success and failure alike, so the loading view from a page-1 request is
        // dismissed.
        hideLoading();
    }

    /**
     * Fills the hot-search tags. The whole hot-search block is hidden when the reply fails or has
     * no keywords.
     */
    public void onEvent(AffoBeanHotSearch beanHotSearch) {
        if (beanHotSearch.isSuccessCode() && beanHotSearch.data != null && beanHotSearch.data.length > 0) {
            hotSearchTL.setAdapter(new TagAdapter<String>(beanHotSearch.data) {

                @Override
                public View getView(TagView tagView, FlowLayout parent, int position, String item) {
                    TextView attr = (TextView) View.inflate(AffoProductSearchResultActivity.this, R.layout.dist_hot_search_tv, null);
                    // The tag holds the keyword for the tag-click listener.
                    attr.setTag(item);
                    attr.setText(item);
                    return attr;
                }
            });
            showHotSearchView.setVisibility(View.VISIBLE);
        } else {
            showHotSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves the header controls and the history rows. Rows are matched by id because
     * they are inflated again on each history reload. Cart controls go to the base class.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (view == searchView) {
            createPopupView();
        } else if (view == clearHistoryBtn) {
            // Clearing the stored string and reloading empties historyList, which hides the
            // history panel and its button.
            AppPrefs.setSearchHistory("");
            refreshCartView();
            if (historyList.size() == 0) {
                clearHistoryBtn.setVisibility(View.GONE);
            }
        } else if (id == R.id.historyRL) {
            searchKeywordET.setText((String) view.getTag());
            createPopupView();
        } else if (id == R.id.delBtn) {
            // The delete button carries the same keyword tag as its row.
            removeKeyword((String) view.getTag());
        } else if (id == R.id.backBtn) {
            this.finish();
        } else if (id == R.id.searchCleanIV) {
            searchKeywordET.setText("");
        } else if (view == mBottomItemRL || view == mToPayBtn) {
            super.onClick(view);
        }
    }

    /**
     * clearCart reloads historyList first, then each keyword gets a row. The row and its delete
     * button both carry the keyword as their tag for onClick.
     */
    private void refreshCartView() {
        clearCart();
        historyLL.removeAllViews();
        if (historyList.size() > 0) {
            showHistoryView.setVisibility(View.VISIBLE);
            clearHistoryBtn.setVisibility(View.VISIBLE);
            for (String keyword : historyList) {
                View view = View.inflate(this, R.layout.affo_product_search_result_history_item, null);
                TextView textView = (TextView) view.findViewById(R.id.historyTV);
                textView.setText(keyword);
                view.setTag(keyword);
                view.setOnClickListener(this);
                View delBtn = view.findViewById(R.id.delBtn);
                delBtn.setTag(keyword);
                delBtn.setOnClickListener(this);
                historyLL.addView(view);
            }
        } else {
            showHistoryView.setVisibility(View.GONE);
            clearHistoryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first 10 comma-separated entries. For example, "b,a" yields [b, a], and an empty
     * stored string yields an empty list.
     */
    private void clearCart() {
        historyList.clear();
        String history = AppPrefs.getSearchHistory();
        if (!TextUtils.isEmpty(history)) {
            String[] keywords = history.split(",");
            for (int i = 0; i < keywords.length && i < 10; i++) {
                historyList.add(keywords[i]);
            }
        }
    }

    /**
     * Puts the keyword at the front of the stored history and drops its earlier copy: with
     * historyList [b, a], saving a stores "a,b". It builds on historyList as last loaded, so the
     * string can hold 11 entries until clearCart trims it on the next read.
     */
    private void saveKeyword(String str) {
        if (!TextUtils.isEmpty(str)) {
            int count = historyList.size();
            if (count == 0) {
                // With no loaded history, the keyword becomes the whole stored string.
                AppPrefs.setSearchHistory(str);
            } else {
                if (historyList.contains(str)) {
                    historyList.remove(str);
                }
                StringBuilder builder = new StringBuilder();
                builder.append(str);
                int size = historyList.size();
                for (int i = 0; i < size; i++) {
                    builder.append(",");
                    builder.append(historyList.get(i));
                }
                AppPrefs.setSearchHistory(builder.toString());
            }
        }
    }

    /**
     * Rewrites the string without the keyword and with no trailing comma: [a, b, c] minus b stores
     * "a,c", and removing the only entry stores an empty string. The rows are then rebuilt.
     */
    private void removeKeyword(String str) {
        if (historyList.contains(str)) {
            historyList.remove(str);
        }
        StringBuilder builder = new StringBuilder();
        int size = historyList.size();
        for (int i = 0; i < size; i++) {
            builder.append(historyList.get(i));
            if (i < size - 1) {
                builder.append(",");
            }
        }
        AppPrefs.setSearchHistory(builder.toString());
        refreshCartView();
    }

    /**
     * Binds each grid cell: title, formatted price, square image and a sold-out label, plus
     * buttons that open the detail page or add to the cart.
     */
    class ProductItemAdapter extends CommonRecyclerAdapter<AffoBeanProductItem> {

        public ProductItemAdapter(Context context, int layoutId, List<AffoBeanProductItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanProductItem item, final int position) {
            holder.setText(R.id.itemNameTV, item.title);
            holder.setText(R.id.itemPriceTV, PriceFormatter.formatYuanFromString(item.price));
            SimpleDraweeView imageIV = holder.getView(R.id.itemImageIV);
            imageIV.setAspectRatio(1.0f);
            ImageLoader.loadUriAutoPlay(imageIV, android.net.Uri.parse(item.mainUri));
            TextView sellerOutTV = holder.getView(R.id.sellerOutTV);
            // The sold-out label appears only at a stock count of exactly zero.
            if (item.stockCount == 0) {
                sellerOutTV.setVisibility(View.VISIBLE);
            } else {
                sellerOutTV.setVisibility(View.GONE);
            }

            holder.getView(R.id.itemLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AffoProductDetailActivity.class);
                    // Passes a 1-based position code; the first cell sends 13010.1.1.
                    intent.putExtra("EXTRA_PTAG", String.format("13010.1.%d", position+1));
                    intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                    startActivity(intent);
                }
            });

            holder.getView(R.id.addToCartIV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // addToCart comes from the base cart activity and takes only the item code.
                    addToCart(item.itemCode);
                }
            });
        }

    }

}
