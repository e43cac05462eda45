package com.dranerel.distribution.home.widget;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;

/**
 * Turns a ViewPager to its next page at a fixed interval, wrapping to the first, until its
 * activity finishes or is destroyed.
 */
public class AutoPlayHelper {
    private final Activity activity;
    private final Handler handler = new Handler();
    private ViewPager viewPager;
    private int interval = 3000;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
                    || viewPager == null || viewPager.getAdapter() == null) {
                return;
            }
            int count = viewPager.getAdapter().getCount();
            if (count > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoPlayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Starting again restarts the interval; it never schedules a second turn.
     */
    public void startPlay() {
        handler.removeCallbacks(playNext);
        handler.postDelayed(playNext, interval);
    }
}
