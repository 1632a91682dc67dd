/*
 * Full-screen activity that shows a VR page inside VrWebviewFragment, which it finds by the tag
 * "VrWebviewFragment". Static start helpers pack the URL, cover and options into intent extras,
 * and these become the fragment's arguments. The fragment is added in onConnectionChanged rather
 * than onCreate. That method also sets the SDK message listener, may warn on low-memory devices
 * and registers a local receiver that finishes the activity on a close broadcast. Pause, resume
 * and every WebViewScriptExecutor call are forwarded as strings through the fragment's
 * sendToService. onDestroy notifies the client and the web view host.
 */
package com.cydetec.common.vr.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.client.VrBaseWebViewActivity;
import com.cydetec.common.vr.floatview.FloatViewManager;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.StatusBarUtils;
import com.cydetec.common.vr.view.WarnDialog.WarnDialogBuilder;
import com.cydetec.common.vr.view.gyroscope.GyroscopeImageView;
import com.calroto.vr.R;

public class VrWebviewActivity extends VrBaseWebViewActivity
  implements WebViewScriptExecutor
{
  private static final String TAG = "VrWebviewActivity";
  /**
   * The start helpers below write these keys as literal strings, so changing a constant here does
   * not change what they put into the intent.
   */
  public static final String URL_KEY = "key_url";
  protected static final String HTML_URL_KEY = "htmlurlstring";
  public static final String FROM_SMALL_KEY = "from_small";
  public static final String LOADING_TYPE_KEY = "loadingType";
  public static final String COVER_URL_KEY = "cover_url";
  public static final String SHOW_DEFAULT_COVER_KEY = "show_default_cover";
  public static final String HIDE_LOADING_PROGRESS_KEY = "hide_loading_progress";

  /**
   * Values for the enter_type extra, which only the five-argument start sets.
   */
  protected static final String ENTER_TYPE_KEY = "enter_type";
  public static final int ENTER_TYPE_DEFAULT = 0;
  public static final int ENTER_TYPE_FROM_VIEW = 1;
  public static final int ENTER_TYPE_FROM_SMALL = 2;
  private VrWebviewFragment webviewFragment;
  private CloseReceiver closeReceiver;
  private static long lastExitTime = 0L;

  private static final float ASPECT_LIMIT = 2.0F;

  public static void start(Context context, String url)
  {
    if (context == null)
      return;
    start(context, url, null);
  }

  /**
   * 268435456 is FLAG_ACTIVITY_NEW_TASK, added whatever the context is. from_small is put as the
   * string "true", not a boolean, so it has to be read as a string extra.
   */
  public static void startFromSmall(Context context, String url)
  {
    if (context == null)
      return;
    Intent intent = new Intent(context, VrWebviewActivity.class);
    intent.putExtra("key_url", url);
    intent.addFlags(268435456);
    intent.putExtra("from_small", "true");
    context.startActivity(intent);
  }

  public static void startWithDefaultCover(Context context, String url)
  {
    if (context == null)
      return;
    Intent intent = new Intent(context, VrWebviewActivity.class);
    intent.putExtra("key_url", url);
    intent.putExtra("show_default_cover", true);
    // Starting an activity from a non-activity context requires a new task.
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private void registerCloseReceiver()
  {
    // Unregistering first keeps repeated onConnectionChanged calls from leaving two receivers
    // registered.
    unregisterCloseReceiver();
    this.closeReceiver = new CloseReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.rs.vr.close_activity");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, filter);
  }

  private void showNotSupportedDialog()
  {
    // The stop button finishes the activity while the continue button only dismisses the dialog.
    // The cancel listener does nothing beyond the tracking hook.
    WarnDialogBuilder builder = new WarnDialogBuilder(this)
        .setTitle(getString(R.string.cl_text_vr_not_support_title));
    Boolean visible = Boolean.TRUE;
    builder.setShowTitle(visible).setMessage(getString(R.string.cl_text_vr_not_support_des)).setShowMessage(visible)
        .setNegativeButton(getString(R.string.cl_text_vr_not_support_btn_stop), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        DialogInjector.dialogOnClick(this, dialog, which);
        dialog.dismiss();
        VrWebviewActivity.this.finish();
      }
    }).setPositiveButton(getString(R.string.cl_text_vr_not_support_btn_go_on), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        DialogInjector.dialogOnClick(this, dialog, which);
        dialog.dismiss();
      }
    }).setCancelListener(new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        DialogInjector.dialogOnClick(this, dialog, which);
      }
    }).setCancelable(false).create().show();
  }

  private void unregisterCloseReceiver()
  {
    if (this.closeReceiver != null)
    {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
      this.closeReceiver = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The webviewFragment field is set only when this activity adds the fragment. A fragment
    // restored by the fragment manager is reached only through tag lookups like this one.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("VrWebviewFragment");
    if (fragment == null)
      return;
    fragment.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Only sets up the window and layout; the fragment is added later, in onConnectionChanged.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(null);
    StatusBarUtils.setupStatusBar(this);
    setContentView(R.layout.cl_webview_container);

    View mWindow= getWindow().getDecorView();
    int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
    // From KitKat on, sticky immersive mode lets the navigation bar reappear briefly on a swipe
    // and then hide again.
    if(currentAPIVersion>android.os.Build.VERSION_CODES.HONEYCOMB && currentAPIVersion<Build.VERSION_CODES.KITKAT) {
      mWindow.setSystemUiVisibility(View.GONE);
    }
    else if(currentAPIVersion>=Build.VERSION_CODES.KITKAT){
      //隐藏底部虚拟按键
      mWindow.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }
  }

  @Override
  protected void onDestroy()
  {
    // The client message is sent before super.onDestroy. The receiver is unregistered and the host
    // is notified after it.
    VrLog.logFormat("onDestroy sendBroadcast VR_ON_CLOSE_ACTION", new Object[0]);
    sendToClient(MessageUtils.createEmptyMessage(200033));
    super.onDestroy();
    this.webviewFragment = null;
    unregisterCloseReceiver();
    if (VrManager.getWebViewHost() != null)
      VrManager.getWebViewHost().onExitVr();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The fragment gets the key first. The default handling runs only when the fragment does not
    // consume it.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("VrWebviewFragment");
    if (fragment != null)
      if (((fragment instanceof VrWebviewFragment)) && (((VrWebviewFragment)fragment).dispatchKeyDown(keyCode, event)))
        return true;
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // The field is null when the fragment was restored rather than added here, and then the pause
    // is not reported.
    if (this.webviewFragment != null)
      this.webviewFragment.sendToService("action", "onPause");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.webviewFragment != null)
      this.webviewFragment.sendToService("action", "onResume");
  }

  public static void start(Context context, String url, String coverUrl)
  {
    if (context == null)
      return;
    Intent intent = new Intent(context, VrWebviewActivity.class);
    intent.putExtra("key_url", url);
    intent.putExtra("cover_url", coverUrl);
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private boolean isScreenAspectValid()
  {
    // Despite the name, this checks total memory. 1.5 GB fails and triggers the warning, 3 GB
    // passes, and a value of 0 or below also passes.
    float value = MemoryUtils.getTotalMemoryGb(getApplicationContext());
    if (value > 0.0F)
      return (value >= 2.0F);
    return true;
  }

  /**
   * A null view means nothing is started, because startWithTransition returns at once.
   */
  public static void start(Activity activity, String url, String coverUrl, View view, int enterType)
  {
    Intent intent = new Intent(activity, VrWebviewActivity.class);
    intent.putExtra("key_url", url);
    intent.putExtra("cover_url", coverUrl);
    intent.putExtra("enter_type", enterType);
    startWithTransition(activity, view, intent);
  }



  @Override
  public void onConnectionChanged(boolean connected)
  {
    super.onConnectionChanged(connected);
    // When FloatViewManager reports VR playing, the activity shows a short toast and closes
    // instead of loading the page.
    if (FloatViewManager.getInstance().isVrPlaying())
    {
      Toast.makeText(this, "VR带看进行中，暂无法访问其他VR页面", 0).show();
      finish();
      return;
    }
    if (VrSdk.isInitialized())
      VrSdk.setMessageListener(this);
    // Resets the layout, then adds the fragment only if none with the tag exists, so repeated
    // calls do not stack fragments.
    setContentView(R.layout.cl_webview_container);
    if (getSupportFragmentManager().findFragmentByTag("VrWebviewFragment") == null)
    {
      this.webviewFragment = ((VrWebviewFragment)Fragment.instantiate(this, VrWebviewFragment.class.getName(), getIntent().getExtras()));
      // commitAllowingStateLoss avoids the exception a normal commit throws after state has been
      // saved, at the cost that the add may be lost on restore.
      getSupportFragmentManager().beginTransaction().add(R.id.container, this.webviewFragment, "VrWebviewFragment").commitAllowingStateLoss();
    }
    if (!isScreenAspectValid())
      showNotSupportedDialog();
    registerCloseReceiver();
  }

  public static void start(Activity activity, String url, String coverUrl, View view)
  {
    Intent intent = new Intent(activity, VrWebviewActivity.class);
    intent.putExtra("key_url", url);
    intent.putExtra("cover_url", coverUrl);
    startWithTransition(activity, view, intent);
  }

  // passes the source view's bounds and gyroscope offsets to the new activity
  private static void startWithTransition(Activity activity, View view, Intent intent)
  {
    // Without a view the intent is dropped and no activity starts.
    if (view == null)
      return;
    Rect rect = new Rect();
    // The view's on-screen rectangle is sent as the intent's source bounds.
    view.getGlobalVisibleRect(rect);
    intent.setSourceBounds(rect);
    // Offsets come from the view itself or, failing that, from its first direct GyroscopeImageView
    // child. overridePendingTransition(0, 0) turns off the default animation in both cases.
    if ((view instanceof GyroscopeImageView))
    {
      GyroscopeImageView imageView = (GyroscopeImageView)view;
      intent.putExtra("OFFSET_X", imageView.getOffsetX());
      intent.putExtra("OFFSET_Y", imageView.getOffsetY());
      activity.startActivity(intent);
      activity.overridePendingTransition(0, 0);
    }
    else
    {
      GyroscopeImageView imageView = findGyroscopeImageView(view);
      if (imageView != null)
      {
        intent.putExtra("OFFSET_X", imageView.getOffsetX());
        intent.putExtra("OFFSET_Y", imageView.getOffsetY());
      }
      activity.startActivity(intent);
      activity.overridePendingTransition(0, 0);
    }

  }

  @Override
  public void callScriptAsync(String name, String value)
  {
    if (this.webviewFragment == null)
      return;
    // Example: name resize with value 1 sends the event string "resize: 1".
    this.webviewFragment.sendToService("event", name + ": " + value);
  }

  /**
   * Searches only direct children and returns the first match. A non-ViewGroup, or a group without
   * such a child, gives null.
   */
  private static GyroscopeImageView findGyroscopeImageView(View view)
  {
    if ((view instanceof ViewGroup))
    {
      ViewGroup group = (ViewGroup)view;
      int i = 0;
      while (i < group.getChildCount())
      {
        View child = group.getChildAt(i);
        if ((child instanceof GyroscopeImageView))
          return (GyroscopeImageView)child;
        i++;
      }
    }
    return null;
  }

  @Override
  public void loadUrl(String url)
  {
    // Called when VrWebView.loadUrl forwards to this activity. The URL goes out on the bridge
    // channel as "loadUrl: " followed by the URL.
    callScript("loadUrl", url);
  }

  @Override
  public void callScript(String name, String value)
  {
    // The call is dropped silently when the fragment field is unset.
    if (this.webviewFragment == null)
      return;
    this.webviewFragment.sendToService("bridge", name + ": " + value);
  }

  @Override
  public void evaluateJavascript(String script, ValueCallback<String> callback)
  {
    // The callback is not used here. VrWebView's own super call is what delivers a result to it.
    callScript("evaluateJavascript", script);
  }

  private class CloseReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      VrLog.logInfo("FinishReceiver: onReceive: " + intent.getAction());
      String action = intent.getAction();
      // The filter already limits deliveries to this action; this check also ties finish to it.
      if ("com.rs.vr.close_activity".equals(action))
      {
        VrLog.logInfo("FinishReceiver: VR_CLOSE_ACTION");
        VrWebviewActivity.this.finish();
      }
    }
  }
}
