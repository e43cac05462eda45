/*
 * Stacks a full-size ViewPager, the dot indicator at the bottom centre, and a hidden 100 dp
 * sold-out badge that getCircleLL returns for callers to show. setPicList copies the URLs into
 * picList, which the inner adapter reads for the page count and for each page. Height follows
 * width unless it is exact, so the pages are square. dispatchTouchEvent sees every touch before
 * the pager does, so it can spot a left swipe that began on the last page.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square product pictures in a pager with page dots and a sold-out mark. Dragging on past the
 * last picture and letting go is reported as a release.
 */
public class ProductPhotoView extends FrameLayout {
    /**
     * The view owns this list. setPicList copies the caller's entries, so later changes to the
     * caller's list have no effect until the next call.
     */
    private final List<String> picList = new ArrayList<>();
    private final ViewPager pager;
    private final IndicatorView indicator;
    private final TextView circleView;
    private OnReleaseListener releaseListener;
    private float downX;
    private boolean downOnLast;

    public ProductPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indicator = new IndicatorView(context, null);
        pager = new ViewPager(context);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with swipes; setPicList sets them directly when the list
                // changes.
                indicator.setCurrentIndex(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 10 dp above the bottom edge, over the pictures.
        indicatorParams.bottomMargin = (int) (10 * density);
        addView(indicator, indicatorParams);

        circleView = new TextView(context);
        circleView.setText(R.string.widget_sold_out);
        circleView.setTextColor(0xFFFFFFFF);
        circleView.setTextSize(18);
        circleView.setGravity(Gravity.CENTER);
        circleView.setBackgroundResource(R.drawable.widget_sold_out_bg);
        circleView.setVisibility(View.GONE);
        int size = (int) (100 * density);
        addView(circleView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public View getCircleLL() {
        return circleView;
    }

    public void setOnReleaseLintener(OnReleaseListener listener) {
        this.releaseListener = listener;
    }

    public void setPicList(List<String> pics) {
        picList.clear();
        if (pics != null) {
            picList.addAll(pics);
        }
        // The adapter is notified before the current item is reset, so the pager works with the
        // new count.
        pager.getAdapter().notifyDataSetChanged();
        indicator.setIndicatorCount(picList.size());
        // false jumps to the first picture with no animation.
        pager.setCurrentItem(0, false);
        indicator.setCurrentIndex(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A width of 1080 with a non-exact height gives an exact 1080 px height. A height the
            // layout sets exactly is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // The last page is judged at DOWN. With an empty list, size - 1 is -1 while
            // getCurrentItem is 0, so the release can never fire.
            downOnLast = pager.getCurrentItem() == picList.size() - 1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downOnLast && releaseListener != null
                && downX - ev.getX() > getWidth() / 5) {
            releaseListener.onRelease();
        }
        // The event always goes on to the pager, so it still scrolls normally.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnReleaseListener {
        void onRelease();
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count comes straight from picList, so it changes only when setPicList refills
            // the list and notifies the adapter.
            return picList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            ImageLoader.showUrl(imageView, picList.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager gives back the page view returned by instantiateItem, so that view is
            // removed.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so each one
            // shows the new URLs.
            return POSITION_NONE;
        }
    }
}
