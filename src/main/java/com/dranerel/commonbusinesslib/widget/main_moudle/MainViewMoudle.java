/*
 * Inflates a pull-to-refresh frame around a two-column RecyclerView and routes its events to one
 * OnEventListener. A pull starts onRefresh, every scroll is passed on, and scrolling down onto the
 * last position starts onLoadMore. loadingMore blocks further load requests until finishLoadMore,
 * and none are made until setLoadMoreEnabled(true). setItemAdapter makes the module adapter's
 * leading floors span both columns and the item rows take one column each. setOnEventListener also
 * queues one onRefresh for the first load, and detaching lets the module adapter's holders release
 * what they hold.
 */
package com.dranerel.commonbusinesslib.widget.main_moudle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.BaseItemAdapter;
import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.ModuleTypeAdapter;
import com.melmeto.android.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The home list: full-width floors, then items two to a row, in one list that refreshes when
 * pulled down and asks for more when scrolled to its end. It asks for the first load itself once
 * its listener is set.
 */
public class MainViewMoudle extends FrameLayout {
    private final PtrClassicFrameLayout ptrFrame;
    private final RecyclerView recyclerView;
    private final GridLayoutManager layoutManager;
    private OnEventListener eventListener;
    private ModuleTypeAdapter typeAdapter;
    private boolean loadMoreEnabled;
    private boolean loadingMore;

    public MainViewMoudle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.main_view_moudle, this);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.moudlePtrFrame);
        // Horizontal drags do not start a pull, so floors that scroll sideways keep their
        // gestures.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (eventListener != null) {
                    eventListener.onRefresh();
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.moudleRV);
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Without a listener nothing is reported and no load starts.
                if (eventListener == null) {
                    return;
                }
                eventListener.onScrolled(view, dx, dy);
                // dy > 0 limits this to downward scrolls, so a scroll callback with no downward
                // movement does not start a load.
                if (loadMoreEnabled && !loadingMore && dy > 0
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    loadingMore = true;
                    eventListener.onLoadMore();
                }
            }
        });
    }

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
        // Posted, so the first refresh runs after the current message, by which time a
        // setItemAdapter call made right after this one has taken effect.
        post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onRefresh();
                }
            }
        });
    }

    public void setItemAdapter(final BaseItemAdapter itemAdapter, final ModuleTypeAdapter moduleAdapter) {
        this.typeAdapter = moduleAdapter;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Floors are the module adapter's positions before the item rows. Example: 10
                // positions and 6 items give positions 0-3 two columns each and 4-9 one column
                // each.
                return position < moduleAdapter.getItemCount() - itemAdapter.getItemCount() ? 2 : 1;
            }
        });
        recyclerView.setAdapter(moduleAdapter);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void finishRefresh() {
        ptrFrame.refreshComplete();
    }

    public void finishLoadMore() {
        // Must be called after each load, or onLoadMore is never raised again.
        loadingMore = false;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (typeAdapter != null) {
            // Holders are released before the view leaves the window.
            typeAdapter.onDestroy();
        }
        super.onDetachedFromWindow();
    }

    public interface OnEventListener {
        void onRefresh();

        void onLoadMore();

        void onScrolled(RecyclerView view, int dx, int dy);
    }
}
