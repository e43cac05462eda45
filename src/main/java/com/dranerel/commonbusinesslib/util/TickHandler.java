/*
 * Runs a repeating callback on a Handler. startTicking clears any pending tick and posts one
 * MSG_TICK after tickTime ms. handleMessage calls the listener and then posts the next tick, so
 * ticks go on until stopTicking is called or the Activity, held only through a WeakReference, is
 * collected.
 */
package com.dranerel.commonbusinesslib.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**********************************************
 * 定时Tick的Handler，Activity被回收后停止
 *********************************************/
public class TickHandler extends Handler {

  /**
   * The single constructor always overwrites this default. A new value takes effect from the next
   * posted tick.
   */
  public int tickTime = 1000;// default: one tick per second

  public static final int MSG_TICK = 0;
  private WeakReference<Activity> activityRef;
  private OnTickListener listener;

  /**
   * 自定义的Tick更新时间毫秒数
   */
  public TickHandler(Activity activity, int newTickTime) {
    activityRef = new WeakReference<Activity>(activity);
    tickTime = newTickTime;
  }

  public void startTicking() {
    // Clearing first keeps a second call from starting a parallel chain of ticks.
    stopTicking();
    sendEmptyMessageDelayed(MSG_TICK, tickTime);
  }

  public void stopTicking() {
    removeMessages(MSG_TICK);
  }

  @Override
  public void handleMessage(Message msg) {
    Activity activity = activityRef.get();
    if (activity != null) {

      // The listener also fires for messages with other what values, but only MSG_TICK schedules
      // the next tick. Because that happens after onTick returns, a stopTicking call made inside
      // onTick is followed by a new tick.
      if (listener != null) {
        listener.onTick();
      }

      if (msg.what == MSG_TICK) {
        startTicking();
      }
    } else {
      // Once the Activity is collected, the chain ends here without calling the listener.
      stopTicking();
    }
  }

  public void setOnTickListener(OnTickListener tickListener) {
    this.listener = tickListener;
  }

  public static interface OnTickListener {

    public void onTick();
  }
}
