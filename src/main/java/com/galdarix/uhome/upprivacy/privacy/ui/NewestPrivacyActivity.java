/*
 * Full-screen-activity version of the updated-privacy prompt, fed a NewestPrivacyData through the
 * "newPrivacyData" Intent extra. onCreate binds views, sizes the window, reads the extra and fills
 * the body, a separate link block (one tappable line per agreement link) and two buttons taken
 * from the button list by position. Agreeing finishes the activity and reports acceptance to
 * PrivacyManager; disagreeing or pressing Back resets the stored launch acceptance and ends the
 * whole process. Resources are forced to the default configuration whenever the font scale differs
 * from 1.0, so the text ignores the system font size.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.CommonWebActivity;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;

import java.util.List;

public class NewestPrivacyActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLink;
    private Button btnLeft;
    private Button btnRight;

    /**
     * Filled by initData from the Intent; null when the extra is missing, which makes
     * updateContent return early.
     */
    private NewestPrivacyData tipData;

    /**
     * initData runs after initView and updateAttribute but must precede updateContent, which reads
     * tipData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upprivacy_update);
        initView();
        updateAttribute();
        initData();
        updateContent();
    }

    private void updateContent() {
        if (null == tipData) {
            Log.d("UpPrivacy", "show newest tip dialog tip data is null!");
            return;
        }
        tvTitle.setText(tipData.getTitle());
        tvContent.setText(getPrivateContent());
        // Only "left" left-aligns the links; every other value, null included, centres them.
        if (TextUtils.equals(tipData.getLinkLocation(), NewestPrivacyData.LINK_LOCATION_LEFT)) {
            tvLink.setGravity(Gravity.LEFT);
        } else {
            tvLink.setGravity(Gravity.CENTER);
        }
        tvLink.setText(getLinkContent());
        // Set after the text so the link spans in tvLink react to taps.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        // Everything in this try is skipped on the first failure: a null list, fewer than two
        // entries or an unparsable colour leaves the remaining buttons with their layout text and
        // colour.
        try {
            List<NewestPrivacyData.BottomButton> bottomButton = tipData.getBottomButton();
            // Index 0 is the left (disagree) button.
            NewestPrivacyData.BottomButton left = bottomButton.get(0);
            if (null != left) {
                btnLeft.setText(left.getButtonStatus());
                btnLeft.setTextColor(Color.parseColor(left.getColor()));
            }
            // Index 1 is the right (agree) button; a one-entry list throws here and the right
            // button keeps its layout defaults.
            NewestPrivacyData.BottomButton right = bottomButton.get(1);
            if (null != right) {
                btnRight.setText(right.getButtonStatus());
                btnRight.setTextColor(Color.parseColor(right.getColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // The cast expects a NewestPrivacyData under this key; a missing extra yields null.
        tipData = (NewestPrivacyData) getIntent().getSerializableExtra("newPrivacyData");
    }

    private void updateAttribute() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // Same sizing as the launch dialog: 91.5% of the display width, e.g. 720 px gives 658 px,
        // centred.
        params.width = (int) (size.x * 91.5 / 100);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        // Consuming long-press prevents text selection on the body.
        tvContent.setOnLongClickListener(view -> true);
        tvContent.setLineSpacing(4.0f, 1.2f);

        tvLink = findViewById(R.id.tv_link);
        tvLink.setLineSpacing(4.0f, 1.2f);

        btnLeft = findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    /**
     * Back is handled like disagree: acceptance is reset and the process is ended after finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("UpPrivacy", "user click back");
        finish();
        PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(getApplicationContext());
        exitApp();
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Disagree does not call finish itself; exitApp tears down every activity and ends the
        // process.
        if (v.getId() == R.id.btn_left) {
            Log.d("UpPrivacy", "user click disagree");
            PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(getApplicationContext());
            exitApp();
        } else {
            // Agree only finishes this screen and reports acceptance, leaving the rest of the app
            // running.
            finish();
            Log.d("UpPrivacy", "user click agree");
            PrivacyManager.getInstance().uploadUserAgreePrivacy(getApplicationContext());
        }
    }

    /***
     * 获取弹窗内容
     *
     * @return {@link String}
     */
    private String getPrivateContent() {
        // Appends each date on its own line only when non-empty; e.g. with only an effective time
        // set, the result is the body, a newline, "版本生效日期：" and that time.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tipData.getContent());
        String updateTime = tipData.getVersionUpdateTime();
        if (!TextUtils.isEmpty(updateTime)) {
            stringBuilder.append("\n");
            stringBuilder.append("版本更新日期：");
            stringBuilder.append(updateTime);
        }
        String effectiveTime = tipData.getVersionEffectiveTime();
        if (!TextUtils.isEmpty(effectiveTime)) {
            stringBuilder.append("\n");
            stringBuilder.append("版本生效日期：");
            stringBuilder.append(effectiveTime);
        }
        return stringBuilder.toString();
    }

    /***
     * 获取link内容
     *
     * @return {@link SpannableStringBuilder}
     */
    private SpannableStringBuilder getLinkContent() {
        // Produces one clickable line per link; a null list yields an empty builder.
        SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
        List<NewestPrivacyData.AgreementLink> linkList = tipData.getAgreementList();
        if (null != linkList) {
            for (int i = 0; i < linkList.size(); i++) {
                NewestPrivacyData.AgreementLink linkBean = linkList.get(i);
                String linkName = linkBean.getAgreementLinkName();
                // Each span starts at the builder's current length, so earlier lines and their
                // newlines shift it forward.
                int spanStart = linkBuilder.length();
                linkBuilder.append(linkName);
                //最后一个不需要换行
                if (i != linkList.size() - 1) {
                    linkBuilder.append("\n");
                }
                int length = linkName.length();
                // The span ends after the name and never covers the newline: for names "AB" and
                // "CDE" the spans are 0–2 and 3–6.
                int spanEnd = spanStart + length;
                final String linkUrl = linkBean.getAgreementLinkUrl();
                // Each span captures its own linkUrl, so taps open the URL of the line tapped.
                linkBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        VdsAgent.onClick(this, widget);
                        startBrowse(linkUrl);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (!TextUtils.isEmpty(tipData.getLinkColor())) {
                            try {
                                ds.setColor(Color.parseColor(tipData.getLinkColor()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("UpPrivacy", "newest privacy dialog not set link text color");
                        }
                        //去除下划线
                        ds.setUnderlineText(false);
                    }
                }, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return linkBuilder;
    }

    private void exitApp() {
        Log.d("UpPrivacy", "exit app");

        // Activities are destroyed through ActivityLifecycle before the process is ended.
        ActivityLifecycle.getInstance().destroyActivities();

        // System.exit ends the VM; killProcess on the own pid is the further call to terminate
        // this process.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void finish() {
        // Zero animation resources turn off the close transition for every finish, including those
        // from Back and agree.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /***
     * 在应用内网页页面打开url
     *
     * @param url
     */
    protected void startBrowse(String url) {
        // Opens the in-app web page with the URL under the "url" extra; a failing startActivity is
        // only printed.
        try {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Font scale the screen enforces; any other value triggers a reset to defaults.
     */
    private static final float DEFAULT_FONT_SCALE = 1.0f;

    /**
     * 字体缩放不是默认值时重置为默认配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources before super reapplies the default configuration as soon as the
        // font scale changes.
        if (newConfig.fontScale != DEFAULT_FONT_SCALE) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        // setToDefaults resets the entire configuration, not only fontScale, and
        // updateConfiguration writes it into the shared Resources that callers receive.
        if (resources.getConfiguration().fontScale != DEFAULT_FONT_SCALE) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
