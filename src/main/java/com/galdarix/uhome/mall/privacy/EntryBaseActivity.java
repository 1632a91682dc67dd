/*
 * Entry screen that gates the app on privacy consent. onCreate sets a white, light status bar and
 * the welcome background, then asks PrivateUtil whether the current version was already accepted.
 * If it was, onPrivacyAgree runs straight away; otherwise a bottom dialog appears whose message
 * holds two tappable agreement titles. Decline or Back ends the process. Accept finishes at once
 * when the mpaas side already agrees; otherwise it registers a one-shot framework callback and
 * sends the agreed broadcast, and consent finishes when PrivateUtil.onMpaasFrameWorkInit fires.
 */
package com.galdarix.uhome.mall.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.mall.util.WindowUtils;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;

public class EntryBaseActivity extends Activity {
    private MallDialog dialogPrivate;
    private final String tag = EntryBaseActivity.class.getSimpleName();
    /**
     * Opened by the first clickable title in the consent message.
     */
    private final String urlSmartHome =
            "https://m.shop.example/sgmobile/documentInfo?id=1759"; // smartHome
    /**
     * Opened by the last clickable title in the consent message.
     */
    private final String urlPrivacyPolicy =
            "https://m.shop.example/sgmobile/documentInfo?id=1771"; // privacyPolicy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lets content draw under the status bar and switches to dark status bar icons so they
        // stay readable on the white bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        WindowUtils.setWelcomeBackground(getWindow(), this);

        boolean userAccept = PrivateUtil.getInstance().isUserAcceptPrivate(this);
        if (userAccept) {
            onPrivacyAgree();
        } else {
            // The no-argument Handler posts to this thread's looper, so the dialog is built 50 ms
            // later, after onCreate has returned.
            new Handler().postDelayed(this::showPrivateDialog, 50);
        }
    }

    public void showPrivateDialog() {
        dialogPrivate = new MallDialog(this, R.style.DialogSlideAnim);
        // show runs first so the dialog's onCreate has bound its views; getMsg, setTitle and
        // setButtonText below rely on them.
        dialogPrivate.show(Gravity.BOTTOM, dialogPrivate.getWindow().getAttributes(),
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogPrivate.setCancelable(false);
        dialogPrivate.setCanceledOnTouchOutside(false);
        dialogPrivate.setTitle(getString(R.string.upcommon_private_title));
        dialogPrivate.getMsg().setText(getPrivateContent());
        dialogPrivate.getMsg().setScrollBarStyle(0);
        dialogPrivate.getMsg()
                .setHighlightColor(getResources().getColor(android.R.color.transparent));
        dialogPrivate.getMsg().setMovementMethod(LinkMovementMethod.getInstance());
        dialogPrivate.setButtonText(getString(R.string.upcommon_private_no),
                getString(R.string.upcommon_private_yes));
        try {
            setDialogWindow(dialogPrivate);
        } catch (Exception e) {
            Log.e(tag, "dialogPrivate setDialogWidth err:" + e.getMessage());
        }
        // Consuming long clicks stops the editable message field from starting text selection or a
        // copy menu.
        dialogPrivate.getMsg().setOnLongClickListener((v) -> true);
        // Back on key-down while the dialog is showing ends the process, the same as tapping the
        // left button.
        dialogPrivate.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && dialogPrivate.isShowing()) {
                System.exit(0);
                return true;
            }
            return false;
        });
        dialogPrivate.setOnDoubleBtnClickListener(new UplusDialog.OnDoubleBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                System.exit(0);
            }

            @Override
            public void onRightBtnClick() {
                // A second Accept tap after consent was recorded does nothing.
                if (PrivateUtil.getInstance().isAccept()) {
                    Log.d(tag, "already accept private");
                    return;
                }
                boolean userAgreed = PrivateUtil.getInstance().isMpaasUserAgree();
                if (userAgreed) {
                    Log.d(tag, "mpaas isUserAgreed");
                    dialogPrivate.dismiss();
                    PrivateUtil.getInstance().userAccept(EntryBaseActivity.this);
                    onPrivacyAgree();
                } else {
                    // Consent finishes later, when onMpaasFrameWorkInit calls this callback. The
                    // callback clears itself so it runs once, then dismisses, stores the
                    // acceptance and calls onPrivacyAgree. It is set before the broadcast goes
                    // out.
                    PrivateUtil.getInstance().setFrameWorkCallBack(() -> {
                        Log.d(tag, "user agreed private");
                        PrivateUtil.getInstance().deleteMpaasPrivateCallBack();
                        dialogPrivate.dismiss();
                        PrivateUtil.getInstance().userAccept(EntryBaseActivity.this);
                        onPrivacyAgree();
                    });
                    PrivateUtil.getInstance().sendPrivacyAgreedBroadcast();
                }
            }
        });
    }

    /**
     * Hook called when consent is known, either at create time or after Accept; empty here, for
     * subclasses to override.
     */
    protected void onPrivacyAgree() {

    }

    private SpannableStringBuilder getPrivateContent() {
        String content = getString(R.string.upcommon_private_hit);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        // 协议名称颜色
        int startSmart = content.indexOf("《");
        int spanLenSmart = 8;
        int startPrivate = content.lastIndexOf("《");
        int spanLenPrivate = 8;
        ClickableSpan itemClickSmart = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startBrowse(urlSmartHome);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.upcommon_dialog_span)); // 设置颜色
                ds.setUnderlineText(false); // 设置下划线
            }
        };
        style.setSpan(itemClickSmart, startSmart, startSmart + spanLenSmart,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 隐私政策
        ClickableSpan itemClickPrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startBrowse(urlPrivacyPolicy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.upcommon_dialog_span)); // 设置颜色
                ds.setUnderlineText(false); // 设置下划线
            }
        };
        style.setSpan(itemClickPrivate, startPrivate, startPrivate + spanLenPrivate,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }


    /**
     * Opens the URL with an ACTION_VIEW intent; any failure, such as no app able to handle it, is
     * caught and printed.
     */
    private void startBrowse(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDialogWindow(MallDialog dialog) {
        try {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        } catch (Exception e) {
            Log.i(tag, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving its activity.
        if (dialogPrivate != null && dialogPrivate.isShowing()) {
            dialogPrivate.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Passes the new intent to the GrowingIO autotrack injector before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the menu selection to the GrowingIO autotrack injector before normal handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
