/*
 * A WebView whose evaluateJavascript and loadUrl first do their normal work and then repeat the
 * call on the hosting context when that context implements WebViewScriptExecutor. loadUrl also
 * passes through WebViewInjector before the normal load. setOverScrollMode tolerates failures
 * caused by a missing WebView provider.
 */
package com.cydetec.common.vr.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.growingio.android.sdk.autotrack.inject.WebViewInjector;

public class VrWebView extends WebView
{
  public VrWebView(Context context)
  {
    super(context);
  }

  public VrWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VrWebView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void evaluateJavascript(String script, ValueCallback<String> callback)
  {
    super.evaluateJavascript(script, callback);
    // Only the direct context is checked. A wrapper around the activity is not unwrapped, so in
    // that case nothing is forwarded.
    Context context = getContext();
    if ((context instanceof WebViewScriptExecutor))
      ((WebViewScriptExecutor)context).evaluateJavascript(script, callback);
  }

  @Override
  public void loadUrl(String url)
  {
    WebViewInjector.webkitWebViewLoadUrl(this, url);
    super.loadUrl(url);
    Context context = getContext();
    if ((context instanceof WebViewScriptExecutor))
      ((WebViewScriptExecutor)context).loadUrl(url);
  }

  // errors caused by a missing WebView package are only logged, all others are rethrown
  @Override
  public void setOverScrollMode(int mode)
  {
    try
    {
      super.setOverScrollMode(mode);
    }
    catch (Throwable throwable)
    {
      // The full stack trace text, causes included, is searched for any of the three messages.
      String stackTrace = Log.getStackTraceString(throwable);
      if ((!stackTrace.contains("android.content.pm.PackageManager$NameNotFoundException")) && (!stackTrace.contains("java.lang.RuntimeException: Cannot load FakeWebView")) && (!stackTrace.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load FakeWebView provider: No FakeWebView installed")))
        throw throwable;
      throwable.printStackTrace();
    }
  }
}
