/*
 * Lets the user choose a delivery address and returns it to the calling screen as a
 * "RESULT_ADDRESS" extra with RESULT_OK, then finishes. The address can come from the logged-in
 * user's saved addresses, keyword search suggestions for the current city, a search history kept
 * in preferences, or a separate location screen whose result is passed back unchanged. On create
 * it starts a location fix to fill in the city, and it requests the city list and, when logged in,
 * the address list. Those replies arrive as EventBus events, which are received only between
 * onResume and onPause. Focusing the search field swaps the address panel for the search panel,
 * and typing switches that panel between history and suggestions.
 */
package com.melmeto.android.afudaojia.addr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.AffoAddressApi;
import com.dranerel.lib.map.LocationHelper;
import com.dranerel.lib.map.MapSearcher;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.addr.city.CityPicker;
import com.melmeto.android.afudaojia.bean.AffoBeanAddressList;
import com.melmeto.android.afudaojia.bean.AffoBeanCityList;
import com.melmeto.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.melmeto.android.afudaojia.bean.inner.AddressInfo;
import com.melmeto.android.afudaojia.bean.request.GetAddressRequest;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.user.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AffoSelectReceiveAddrActivity extends ApActivity implements View.OnClickListener, LocationHelper.LocationListener, MapSearcher.PoiResultCallback {
    /**
     * Request codes for screens started from here. The five values, 100 to 104, are distinct, so
     * onActivityResult can tell each reply apart.
     */
    private final static int REQUEST_SELECT_LOCATION = 100;
    public final static int REQUEST_ADD_ADDRESS = 0x65;
    public final static int REQUEST_LOGIN_TO_ADD = 0x66;
    public final static int REQUEST_UPDATE_ADDRESS = 0x67;
    public final static int REQUEST_LOGIN = 0x68;

    private TextView currentCityText;
    private EditText searchKeywordEdit;

    private ScrollView searchScrollView;
    private LinearLayout searchHistoryLayout;
    private FillListView searchHistoryListView;
    private TextView clearHistoryButton;
    private FillListView searchSuggestionListView;


    private View loginText;
    private View addressLayout;
    private LinearLayout currentAddressLayout;
    private TextView currentAddressText;
    private TextView currentDetailAddressText;

    private View addTitleView;
    private RecyclerView addressRecyclerView;
    private View addAddressButton;

    private AddressAdapter addressAdapter;
    private LocationItemAdapter suggestionAdapter;
    private LocationItemAdapter historyAdapter;

    /**
     * Started in loadInitialData and stopped after the first non-null fix, or in onDestroy.
     */
    private LocationHelper locationManager;
    private MapSearcher poiSearcher;
    /**
     * Page number passed to every keyword search; nothing in this class changes it from 0.
     */
    private int pageIndex = 0;

    private CityPicker cityPicker;
    /**
     * City list from the last successful, non-empty reply. While it is null, tapping the city
     * label fetches the list instead of opening the picker.
     */
    private AffoBeanCityList cityList;

    /**
     * City preselected in the picker and passed to the location screen. It is set by the location
     * fix or by picking a city.
     */
    private String currentCity;

    GetAddressRequest request = new GetAddressRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_select_receive_addr_activity);
        request.storeId = "";

        initViews();
        initListeners();
        loadInitialData();

        AffoAddressApi.loadService().getCityListWithExtra(false);
        if (AppPrefs.isLogined()) {
            AffoAddressApi.loadService().getAddressList(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the screen registers here and unregisters in onPause, address and city replies
        // that arrive while it is paused are not delivered to it.
        EventBus.getDefault().register(this);
        // Login state is read again on every resume, so after returning from login the
        // saved-address section shows and the login prompt hides.
        loginText.setVisibility(AppPrefs.isLogined() ? View.GONE : View.VISIBLE);
        addTitleView.setVisibility(AppPrefs.isLogined() ? View.VISIBLE : View.GONE);
        addressRecyclerView.setVisibility(AppPrefs.isLogined() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location stops itself only on a non-null fix, so it is also stopped here in case no fix
        // arrived.
        locationManager.stopLocation();
    }

    private void initViews() {
        currentCityText = (TextView) findViewById(R.id.currentCityTV);
        searchKeywordEdit = (EditText) findViewById(R.id.searchKeywordET);
        currentAddressLayout = (LinearLayout) findViewById(R.id.currentAddressLL);
        currentAddressText = (TextView) findViewById(R.id.currentAddressTV);
        currentDetailAddressText = (TextView) findViewById(R.id.currentDetailAddressTV);

        addressRecyclerView = (RecyclerView) findViewById(R.id.myAddressRV);
        addAddressButton = findViewById(R.id.addAddressBtn);

        searchScrollView = (ScrollView) findViewById(R.id.searchSV);

        searchHistoryLayout = (LinearLayout) findViewById(R.id.searchHistoryLL);
        searchHistoryListView = (FillListView) findViewById(R.id.searchHistoryLV);
        clearHistoryButton = (TextView) findViewById(R.id.clearHistoryBtn);
        searchSuggestionListView = (FillListView) findViewById(R.id.searchSuggestionLV);

        loginText = findViewById(R.id.loginTV);
        addressLayout = findViewById(R.id.addrRL);
        addTitleView = findViewById(R.id.addTitle);

        addressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        addressRecyclerView.setLayoutManager(layoutManager);
        addressRecyclerView.setHasFixedSize(true);

        addressAdapter = new AddressAdapter(this, new ArrayList<AddressInfo>());
        addressRecyclerView.setAdapter(addressAdapter);

        suggestionAdapter = new LocationItemAdapter(this, R.layout.affo_select_location_item);
        searchSuggestionListView.setAdapter(suggestionAdapter);

        historyAdapter = new LocationItemAdapter(this, R.layout.affo_select_location_item);
        searchHistoryListView.setAdapter(historyAdapter);

        // The picker reports an index into cityList.data, the list it was last given through
        // setCurrentCity. The chosen city updates both currentCity and the label that keyword
        // searches read.
        cityPicker = new CityPicker.Builder().setContext(this).setListener(new CityPicker.OnCitySelectListener() {
            @Override
            public void onCitySelected(int position) {
                AffoBeanCityList.DataBean addr = cityList.data.get(position);
                currentCity = addr.cityName;
                currentCityText.setText(addr.cityName);
            }
        }).build();
    }

    private void initListeners() {
        locationManager = new LocationHelper(this);
        poiSearcher = new MapSearcher(this);

        locationManager.setLocationListener(this);
        poiSearcher.setPoiListener(this);

        loginText.setOnClickListener(this);
        currentCityText.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        currentAddressLayout.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        searchKeywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is trimmed, so input of only spaces counts as empty and shows history
                // instead of starting a search.
                String keyword = searchKeywordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showSearchHistory();
                    searchSuggestionListView.setVisibility(View.GONE);
                } else {
                    searchHistoryLayout.setVisibility(View.GONE);
                    searchSuggestionListView.setVisibility(View.VISIBLE);
                    // Every non-empty change starts a new search in the city shown on the label;
                    // results come back through onPoiResult.
                    poiSearcher.searchInCity(keyword, currentCityText.getText().toString(), pageIndex);
                }
            }
        });

        searchKeywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the saved-address panel for the search panel and refreshes the
                // history from preferences; losing focus swaps them back.
                if (hasFocus) {
                    showSearchHistory();
                    addressLayout.setVisibility(View.GONE);
                    searchScrollView.setVisibility(View.VISIBLE);
                } else {
                    addressLayout.setVisibility(View.VISIBLE);
                    searchScrollView.setVisibility(View.GONE);
                }
            }
        });

        searchSuggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen suggestion is moved to the front of the stored history before it is
                // returned to the caller.
                AffoBeanSelectLocationItem item = suggestionAdapter.getItem(position);
                saveSearchHistory(item);

                Intent data = new Intent();
                data.putExtra("RESULT_ADDRESS", item);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking from history returns the item without rewriting the stored history, so
                // its position in the list stays the same.
                AffoBeanSelectLocationItem item = historyAdapter.getItem(position);

                Intent data = new Intent();
                data.putExtra("RESULT_ADDRESS", item);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, except that a cancelled add-address screen still refreshes
        // the list.
        if (resultCode == Activity.RESULT_OK) {
            // The location screen's reply becomes this screen's own result.
            if (REQUEST_SELECT_LOCATION == requestCode) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (REQUEST_LOGIN_TO_ADD == requestCode) {
                startActivityForResult(new Intent(this, AffoAddressAddActivity.class), REQUEST_ADD_ADDRESS);
            } else if (REQUEST_ADD_ADDRESS == requestCode || REQUEST_LOGIN == requestCode || REQUEST_UPDATE_ADDRESS == requestCode) {
                AffoAddressApi.loadService().getAddressList(null);
            }
        } else if (REQUEST_ADD_ADDRESS == requestCode && AppPrefs.isLogined()) {
            // A login may have preceded the cancelled add, so the list is fetched.
            AffoAddressApi.loadService().getAddressList(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.currentCityTV:
                // The keyboard is closed before the picker appears.
                hideKeyboard();
                // With a cached, non-empty list the picker opens at once. Otherwise the list is
                // requested with extra set to true, and onEvent opens the picker when the reply
                // arrives.
                if (cityList != null && !cityList.data.isEmpty()) {
                    cityPicker.setCurrentCity(cityList.data, currentCity);
                    cityPicker.show();
                } else {
                    showLoading();
                    AffoAddressApi.loadService().getCityListWithExtra(true);
                }

                break;
            case R.id.currentAddressLL:
                Intent intent = new Intent(this, AffoSelectLocationActivity.class);
                intent.putExtra("EXTRA_CITY", currentCity);
                startActivityForResult(intent, REQUEST_SELECT_LOCATION);
                break;
            case R.id.addAddressBtn:
                if (AppPrefs.isLogined()) {
                    startActivityForResult(new Intent(this, AffoAddressAddActivity.class), REQUEST_ADD_ADDRESS);
                } else {
                    // Without login, a login dialog opens with REQUEST_LOGIN_TO_ADD, so a
                    // successful login continues to the add screen in onActivityResult.
                    ActionHelper.showLoginDialogFrom(AffoSelectReceiveAddrActivity.this, "ENTER_FROM_RESULT", REQUEST_LOGIN_TO_ADD);
                }
                break;
            case R.id.clearHistoryBtn:
                clearSearchHistory();
                break;
            case R.id.loginTV:
                Intent intent1 = new Intent(this, LoginActivity.class);
                intent1.putExtra("ENTER_FLAG", "ENTER_FROM_FINISH");
                // A successful login from here reloads the address list through REQUEST_LOGIN in
                // onActivityResult.
                startActivityForResult(intent1, REQUEST_LOGIN);
                break;
        }
    }

    private void loadInitialData() {
        // The loading indicator stays up until a non-null location fix or an event reply hides it.
        showLoading();
        locationManager.startLocation();
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // Null fixes are ignored, which leaves the loading indicator up and location running. The
        // first real fix sets the city and stops updates.
        if (bdLocation != null) {
            hideLoading();
            currentCityText.setText(bdLocation.getCity());
            currentCity = bdLocation.getCity();
            locationManager.stopLocation();
        }
    }

    @Override
    public void onPoiResult(PoiResult poiResult) {
        // Error codes other than these two leave the current suggestions unchanged.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            //失败或无结果
            suggestionAdapter.clear();
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<AffoBeanSelectLocationItem> list = parsePoiResult(poiResult);
            suggestionAdapter.setData(list);
        }
    }

    private List<AffoBeanSelectLocationItem> parsePoiResult(PoiResult poiResult) {

        List<PoiInfo> list = poiResult.getAllPoi();
        // When there are no points, the method returns null instead of an empty list.
        if (null == list || 0 >= list.size()) {
            return null;
        } else {
            List<AffoBeanSelectLocationItem> cpyList = new ArrayList<AffoBeanSelectLocationItem>();
            for (PoiInfo info : list) {
                // Arguments go in the order address, name, latitude, longitude, city; a point with
                // no location gets 0 for both coordinates.
                AffoBeanSelectLocationItem itl = new AffoBeanSelectLocationItem(
                        info.address, info.name,
                        null == info.location ? 0 : info.location.latitude,
                        null == info.location ? 0 : info.location.longitude, info.city);
                cpyList.add(itl);
            }
            return cpyList;
        }

    }

    // History is stored as JSON items joined by "#", newest first
    private void saveSearchHistory(AffoBeanSelectLocationItem item) {
        // Entries are compared by their JSON text, so two items match only when every serialized
        // field is equal.
        String itemStr = JSON.toJSONString(item);
        List<AffoBeanSelectLocationItem> itemsList = historyAdapter.getData();
        // When the history adapter holds no items, the stored string is replaced by this single
        // item.
        if (null == itemsList || 0 == itemsList.size()) {
            AppPrefs.setAddressSearchHistory(itemStr);
        } else {
            // Copies of the new item are removed walking backwards, so a removal does not shift
            // the indexes still to be checked. For example, with history A,B,C and B selected, A,C
            // remains and the stored string becomes B#A#C.
            for (int i = itemsList.size() - 1; i >= 0; i--) {
                if (itemStr.equals(JSON.toJSONString(itemsList.get(i)))) {
                    itemsList.remove(i);
                }
            }
            StringBuilder cpyStr = new StringBuilder();
            cpyStr.append(itemStr);
            int tempSize = itemsList.size();
            for (int i = 0; i < tempSize; i++) {
                cpyStr.append("#");
                cpyStr.append(JSON.toJSONString(itemsList.get(i)));
            }
            AppPrefs.setAddressSearchHistory(cpyStr.toString());
        }
    }

    /**
     * Returns null when nothing is stored, otherwise the parsed entries, newest first.
     */
    private List<AffoBeanSelectLocationItem> loadSearchHistory() {
        List<AffoBeanSelectLocationItem> itemsList = null;
        String history = AppPrefs.getAddressSearchHistory();
        if (!TextUtils.isEmpty(history)) {
            itemsList = new ArrayList<AffoBeanSelectLocationItem>();
            // The lookarounds split only at a "#" between "}" and "{\"" and keep those braces in
            // each piece. A "#" elsewhere, such as inside a text value, does not split.
            String[] keywords = history.split("(?<=\\})#(?=\\{\")");
            // Only the first ten entries, which are the newest, are parsed; any entries after them
            // stay in storage but are not shown.
            for (int i = 0; i < keywords.length && i < 10; i++) {
                itemsList.add(JSON.parseObject(keywords[i], AffoBeanSelectLocationItem.class));
            }
        }
        return itemsList;
    }

    private void showSearchHistory() {
        List<AffoBeanSelectLocationItem> itemsList = loadSearchHistory();
        // An empty history leaves the history section's visibility as it was.
        if (itemsList != null && itemsList.size() > 0) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            historyAdapter.setData(itemsList);
        }
    }

    private void clearSearchHistory() {
        // Both the stored string and the adapter are cleared, so the list stays empty until a new
        // suggestion is saved.
        AppPrefs.setAddressSearchHistory("");
        this.historyAdapter.clear();
        clearHistoryButton.setVisibility(View.GONE);
    }


    public void onEvent(AffoBeanAddressList bean) {
        hideLoading();

        // On failure, isErrorCode selects the network message and any other failure selects the
        // address-specific hint.
        if (bean.isSuccessCode()) {
            addressAdapter.setData(bean.data);
        } else {
            ToastHelper.showToast(this, bean.isErrorCode() ? getString(R.string.text_network_error) : getString(R.string.affo_get_address_err_hint));
        }
    }

    public void onEvent(AffoBeanCityList bean) {
        hideLoading();

        if (bean.isSuccessCode()) {
            // A successful but empty reply is ignored, and cityList keeps its previous value.
            if (!bean.data.isEmpty()) {
                cityList = bean;

                // extra is true when the city label started the request and false for the load in
                // onCreate, so only a tap on the label opens the picker.
                boolean receiveLastCity = (Boolean) bean.extra;
                if (receiveLastCity) {
                    cityPicker.setCurrentCity(cityList.data, currentCity);
                    cityPicker.show();
                }
            }
        } else {
            // Failures of the load started in onCreate show no toast; only a request from the city
            // label reports errors.
            if ((Boolean) bean.extra) {
                ToastHelper.showToast(this, bean.isErrorCode() ? getString(R.string.text_network_error) : getString(R.string.affo_get_city_err_hint));
            }
        }
    }

    /**
     * Lists the user's saved addresses. Tapping a row returns it as the result, and the edit icon
     * opens the update screen.
     */
    public class AddressAdapter extends CommonRecyclerAdapter<AddressInfo> {
        public AddressAdapter(Context context, List<AddressInfo> datas) {
            super(context, R.layout.affo_select_addr_item, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AddressInfo item, int position) {
            holder.setText(R.id.nameTV, item.receiver);
            holder.setText(R.id.phoneTV, item.receiverPhone);
            holder.setText(R.id.addrTV, item.formatAddress());

            holder.getView(R.id.editIV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AffoSelectReceiveAddrActivity.this, AffoAddressUpdateActivity.class);
                    intent.putExtra("EXTRA_ADDRESS", item);
                    // The flag is true only when the list holds more than one address.
                    intent.putExtra("EXTRA_IS_DEL", datas.size() > 1);
                    startActivityForResult(intent, REQUEST_UPDATE_ADDRESS);
                }
            });
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    // The item is built with residenceCommunity as both address and name, plus the
                    // saved coordinates and city.
                    data.putExtra("RESULT_ADDRESS", new AffoBeanSelectLocationItem(item.residenceCommunity,
                            item.residenceCommunity,
                            item.latitude,
                            item.longitude, item.receiverCity));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    /**
     * Both the suggestion list and the history list use this adapter, each showing name and
     * formatted address.
     */
    public class LocationItemAdapter extends CommonAdapter<AffoBeanSelectLocationItem> {
        public LocationItemAdapter(Context context, int id) {
            super(context, id);
        }

        @Override
        protected void convert(AdapterHelper helper, AffoBeanSelectLocationItem t) {
            helper.setText(R.id.nameTV, t.name);
            helper.setText(R.id.addressTV, t.formatAddress());
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden from the search field's window only when the input method reports
        // itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(searchKeywordEdit.getWindowToken(), 0);
        }
    }
}
