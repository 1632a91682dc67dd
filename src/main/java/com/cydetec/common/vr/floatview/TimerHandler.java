/*
 * Handler that calls a TimeoutListener after a delay and, if asked, again every delay, holding the
 * listener only weakly.
 */
package com.cydetec.common.vr.floatview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *  Description: 用来进行定时
 */
public class TimerHandler extends Handler {
  /**
   * Weak so the handler does not keep the listener alive; once it is collected, messages are
   * dropped and repeating stops.
   */
  private WeakReference<TimeoutListener> listener;

  TimerHandler(TimeoutListener listener) {
      this.listener = new WeakReference<>(listener);
  }

  /**
   * 超时消息通知
   */
  private static final int MSG_TIMEOUT = 1000;

  private boolean repeat = false;
  private long delay = 0;

  public void start(long delay, boolean repeat) {
      sendEmptyMessageDelayed(MSG_TIMEOUT, delay);
      this.repeat = repeat;
      this.delay = delay;
  }

  @Override
  public void handleMessage(Message msg) {
      TimeoutListener listener = this.listener.get();
      if (listener == null) {
          return;
      }

      if (msg.what == MSG_TIMEOUT) {
          listener.onTimeout();
      }

      // Each handled message schedules the next one with the same delay.
      if (repeat) {
          sendEmptyMessageDelayed(MSG_TIMEOUT, delay);
      }
  }
}
