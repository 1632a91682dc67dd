/*
 * Single-method callback that receives an event name with an integer value.
 */
package com.cydetec.common.vr.webview;

public abstract interface PageEventListener
{
  public abstract void onPageEvent(String event, int value);
}
