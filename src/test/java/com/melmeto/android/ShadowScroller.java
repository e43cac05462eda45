package com.melmeto.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Lets a frame (16 ms) pass at each step of a Scroller: under the paused looper the clock stands still while
 * posted work runs, so a pull-to-refresh scroll (home, message and coupon lists) would post itself for ever.
 */
@Implements(Scroller.class)
public class ShadowScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        return reflector(Steps.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface Steps {
        @Direct
        boolean computeScrollOffset();
    }
}
