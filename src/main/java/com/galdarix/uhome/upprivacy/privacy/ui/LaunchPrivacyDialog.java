/*
 * First-launch privacy dialog that renders a LaunchPrivacyData. onCreate inflates the layout,
 * binds views, sizes the window to 91.5% of the screen width and then fills texts and colours; the
 * two link texts found inside the body become tappable spans that open the in-app web page through
 * startBrowse. A tracking span named N_StartPrivacy starts in onCreate and finishes in
 * onAttachedToWindow, timing creation until the window is attached. Either button dismisses first
 * and then reports disagree or agree through the listener inherited from PrivacyDialog.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.privacy.model.LaunchPrivacyData;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyUtil;

/**
 * 首次弹窗
 */
public class LaunchPrivacyDialog extends PrivacyDialog implements View.OnClickListener {

    /**
     * May be null; updateContent then leaves the layout's own texts in place instead of failing.
     */
    private final LaunchPrivacyData tipData;

    /**
     * Assigned in initView, so they are null until onCreate runs.
     */
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;

    /**
     * Sets non-cancelable here as well as in the base onCreate, so the flags hold even before the
     * dialog is created.
     */
    public LaunchPrivacyDialog(Context context, LaunchPrivacyData tipData) {
        super(context);
        this.tipData = tipData;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Tracking starts before super.onCreate so the measured span covers layout inflation too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("UpPrivacy", "launch privacy dialog track StartPrivacy");
        UpTraceInjection.provideManager().startTrack("N_StartPrivacy");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upprivacy_launch);
        // initView must precede updateContent, which writes into the views it looks up.
        initView();
        updateAttribute();
        updateContent();
    }

    @Override
    public void onAttachedToWindow() {
        // Closes the span opened in onCreate once the window is attached.
        super.onAttachedToWindow();
        Log.d("UpPrivacy", "launch privacy dialog track StartPrivacy end");
        UpTraceInjection.provideManager().finishTrack("N_StartPrivacy");
    }

    /***
     * 更新内容
     */
    private void updateContent() {
        // Null data is logged and skipped, leaving whatever text the layout defines.
        if (null == tipData) {
            Log.d("UpPrivacy", "show launch tip dialog tip data is null!");
            return;
        }
        Log.d("UpPrivacy", "launch privacy dialog create data is " + tipData.toString());
        tvTitle.setText(tipData.getTitle());
        // Builds the body with clickable link spans from getPrivateContent.
        tvContent.setText(getPrivateContent());
        btnLeft.setText(tipData.getDisagreeActionTitle());
        btnRight.setText(tipData.getAgreeActionTitle());
        // Both colours share one try, so an invalid left colour also skips the right one; a
        // Color.parseColor failure is only printed.
        try {
            if (!TextUtils.isEmpty(tipData.getDisagreeActionTitleColor())) {
                btnLeft.setTextColor(Color.parseColor(tipData.getDisagreeActionTitleColor()));
            }
            if (!TextUtils.isEmpty(tipData.getAgreeActionTitleColor())) {
                btnRight.setTextColor(Color.parseColor(tipData.getAgreeActionTitleColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 更新属性 宽度和gravity
     */
    private void updateAttribute() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // Window width is 91.5% of the display width, truncated: a 1080 px wide display gives
        // 988.2, so 988 px.
        params.width = (int) (size.x * 91.5 / 100);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        //避免文本内容被长按
        tvContent.setOnLongClickListener(view -> true);
        // Without LinkMovementMethod the ClickableSpans in the body would draw but never receive
        // taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Adds 4 px to each line and then multiplies the line height by 1.2.
        tvContent.setLineSpacing(4.0f, 1.2f);

        btnLeft = findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dismissing before the callback means the listener runs with the dialog already gone; the
        // base dismiss does nothing if it was not showing.
        dismiss();
        // Only the left button counts as disagree; any other clicked view, in practice the right
        // button, is treated as agree.
        if (v.getId() == R.id.btn_left) {
            if (null != dialogClickListener) {
                dialogClickListener.onDisAgreeClick();
            }
        } else {
            if (null != dialogClickListener) {
                dialogClickListener.onAgreeClick();
            }
        }
    }

    /***
     * 获取内容展示
     *
     * @return {@link SpannableStringBuilder}
     */
    private SpannableStringBuilder getPrivateContent() {
        // Returns the body with up to two clickable ranges; each link is located by its first
        // occurrence, and a missing link is logged instead of aborting.
        String content = tipData.getContent();
        SpannableStringBuilder textInfoBuilder = new SpannableStringBuilder();
        textInfoBuilder.append(content);

        String firstLinkContent = tipData.getFirstLinkContent();
        final String firstLinkUrl = tipData.getFirstLinkUrl();
        // indexOf gives -1 when the link text is absent; for a 4-character link that makes the end
        // 3, and both values are handed to PrivacyUtil.validSpanIndex.
        int firstIndexStart = content.indexOf(firstLinkContent);
        int firstIndexEnd = content.indexOf(firstLinkContent) + firstLinkContent.length();
        // The span is set only when validSpanIndex accepts the range; e.g. in "Read 《协议》 now" the
        // link "《协议》" spans 5 to 9.
        if (PrivacyUtil.validSpanIndex(firstIndexStart, firstIndexEnd)) {
            textInfoBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    startBrowse(firstLinkUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (!TextUtils.isEmpty(tipData.getLinkContentColor())) {
                        try {
                            ds.setColor(Color.parseColor(tipData.getLinkContentColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("UpPrivacy", "launch privacy dialog not set link text color");
                    }
                    //去除下划线
                    ds.setUnderlineText(false);
                }
            }, firstIndexStart, firstIndexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            Log.w("UpPrivacy", "launch privacy dialog first span index error!");
        }

        String secondLinkContent = tipData.getSecondLinkContent();
        final String secondLinkUrl = tipData.getSecondLinkUrl();
        // Searched in the original content string, so the first link's span has no effect on where
        // this one is found.
        int secondIndexStart = content.indexOf(secondLinkContent);
        int secondIndexEnd = content.indexOf(secondLinkContent) + secondLinkContent.length();
        if (PrivacyUtil.validSpanIndex(secondIndexStart, secondIndexEnd)) {
            textInfoBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    startBrowse(secondLinkUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (!TextUtils.isEmpty(tipData.getLinkContentColor())) {
                        try {
                            ds.setColor(Color.parseColor(tipData.getLinkContentColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("UpPrivacy", "launch privacy dialog not set link text color");
                    }
                    //去除下划线
                    ds.setUnderlineText(false);
                }
            }, secondIndexStart, secondIndexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            Log.w("UpPrivacy", "launch privacy dialog second span index error!");
        }
        // Both spans use SPAN_INCLUSIVE_INCLUSIVE; the builder is not edited afterwards, so their
        // edges stay where they were set.
        return textInfoBuilder;
    }

}
