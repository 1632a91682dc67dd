/*
 * Single-method callback that receives one URL string through onLoadUrl.
 */
package com.cydetec.common.vr.webview;

public abstract interface LoadUrlListener
{
  public abstract void onLoadUrl(String url);
}
