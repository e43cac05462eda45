/*
 * Base class for the pages of the favourites screen. Each subclass supplies how to load, bind and
 * remove its own item type, while this class owns the list, the empty-state text and a delete mode
 * that shows a remove button on every row. The fragment is registered on the default EventBus
 * between onCreateView and onDestroyView. Subclasses add onEvent methods for their list and
 * removal replies and call showList from them. Delete mode follows the activity's
 * DeleteFocusEvent, BackPressEvent and TabSelectEvent, and each change is copied into the
 * activity's static deleteMode.
 */
package com.melmeto.android.template.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.R;
import com.melmeto.android.template.user.activity.TemplateFavouriteBrandOrProActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A page of TemplateFavouriteBrandOrProActivity: the collected items, with a remove button on each
 * row while in delete mode. Delete mode follows the activity's events for this page.
 */
public abstract class FavouriteListFragment<T> extends ApFragment {
    /**
     * This page's index, compared with the position and tabIndex carried by the activity's events.
     */
    private final int page;
    /**
     * Read by convert on each bind, so a change becomes visible only after notifyDataSetChanged.
     */
    private boolean deleteMode;
    private TextView noDataText;
    private CommonAdapter<T> adapter;

    FavouriteListFragment(int page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_favourite_list_fragment, container, false);
        noDataText = (TextView) view.findViewById(R.id.noDataTV);
        // The adapter is created only here, so showList and setDeleteMode depend on onCreateView
        // having run. Registering on the bus afterwards ensures replies always find an adapter.
        adapter = new CommonAdapter<T>(getActivity(), R.layout.user_favourite_item) {
            @Override
            protected void convert(AdapterHelper helper, final T item) {
                bind(helper, item);
                // The remove button appears only in delete mode, but its listener is attached on
                // every bind.
                helper.setVisible(R.id.delTV, deleteMode);
                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove(item);
                    }
                });
            }
        };
        ((ListView) view.findViewById(R.id.favouriteLV)).setAdapter(adapter);
        EventBus.getDefault().register(this);
        // The list is fetched each time the view is created, including when the view is recreated
        // after being destroyed.
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered together with the view because the handlers use noDataText and adapter,
        // which belong to that view.
        EventBus.getDefault().unregister(this);
    }

    abstract void load();

    abstract void bind(AdapterHelper helper, T item);

    abstract void remove(T item);

    /**
     * On success the rows are replaced and the empty-state text follows the adapter's count. On
     * failure the old rows stay and a toast shows either the generic network text or the server's
     * desc.
     */
    void showList(BaseResponse bean, List<T> list) {
        if (bean.isSuccessCode()) {
            adapter.setData(list);
            noDataText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } else {
            ToastHelper.showError(getActivity(), bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
        }
    }

    /**
     * Updates both this page's flag and the activity's static flag so they agree.
     * notifyDataSetChanged makes the bound rows re-run convert, which shows or hides delTV.
     */
    private void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        TemplateFavouriteBrandOrProActivity.deleteMode = deleteMode;
        adapter.notifyDataSetChanged();
    }

    /**
     * The event carries the state from before the tap, and the matching page inverts it. For
     * example, deleteMode false at position 1 puts page 1 into delete mode; other pages ignore the
     * event.
     */
    public void onEvent(TemplateFavouriteBrandOrProActivity.DeleteFocusEvent event) {
        if (event.position == page) {
            setDeleteMode(!event.deleteMode);
        }
    }

    /**
     * A back press ends delete mode on every registered page.
     */
    public void onEvent(TemplateFavouriteBrandOrProActivity.BackPressEvent event) {
        setDeleteMode(false);
    }

    /**
     * Switching to another tab ends delete mode on this page; the selected page's own mode is not
     * changed here.
     */
    public void onEvent(TemplateFavouriteBrandOrProActivity.TabSelectEvent event) {
        if (deleteMode && event.tabIndex != page) {
            setDeleteMode(false);
        }
    }
}
