/*
 * Single-method callback that receives one URL string through onUrlChanged.
 */
package com.cydetec.common.vr.webview;

public abstract interface UrlChangeListener
{
  public abstract void onUrlChanged(String url);
}
