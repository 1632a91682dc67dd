/*
 * A single-button dialog with a checkbox; the checkbox state is passed to the listener when the
 * button is pressed. onCreate wires three handlers: one for the button, one for the row around the
 * checkbox (which toggles it), and one for the checkbox itself, whose changes recolour the button
 * through refreshBtnOk. In force-check mode the button shows the light_black colour and ignores
 * presses until the box is ticked. The text setters and setDefaultChecked reach the views only
 * after onCreate has looked them up.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.upcomponent.R;

/**
 * 带checkbox的弹框
 */
public class MCheckDialog extends UplusDialog {

    private Button btn;
    private CheckBox checkBox;

    private EditText tvContent;
    private TextView tvTitle;
    private TextView tvCheckTip;
    /**
     * Kept for the colour lookups in refreshBtnOk; when it is null, refreshBtnOk does nothing.
     */
    private Context context;
    /**
     * When true, the button does nothing until the checkbox is ticked.
     */
    private boolean isNeedForceCheck;

    private OnCheckDialogClickListener checkDialogClickListener;

    public MCheckDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_dialog_check);
        tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        tvContent = (EditText) findViewById(R.id.alert_dialog_msg);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        tvCheckTip = (TextView) findViewById(R.id.tv_check_tip);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_check);

        btn = (Button) findViewById(R.id.right_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                // With no listener set, a press neither dismisses the dialog nor reports anything.
                if (checkDialogClickListener != null) {
                    // Returning here keeps the dialog open, so in force-check mode the user must
                    // tick the box first.
                    if (isNeedForceCheck && !checkBox.isChecked()) {
                        return;
                    }
                    // The dismiss comes before the callback, and the callback gets the checkbox
                    // state as it is at the moment of the press.
                    dismiss();
                    checkDialogClickListener.onBtnClick(checkBox.isChecked());
                }
            }
        });

        // Text of up to two lines is centred and text of three or more lines is left-aligned; the
        // check runs again on every layout pass.
        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvContent.getLineCount() <= 2) {
                    tvContent.setGravity(Gravity.CENTER);
                } else {
                    tvContent.setGravity(Gravity.LEFT);
                }
            }
        });
        // A tap anywhere on the row flips the checkbox, which then fires the change listener
        // below.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ViewClickInjector.compoundButtonOnChecked(this, compoundButton, b);
                // Keeps the button colour in step with the checkbox.
                refreshBtnOk();
            }
        });
        // Without force-check, the starting colour comes from the layout until the checkbox first
        // changes.
        if (isNeedForceCheck) {
            refreshBtnOk();
        }
    }

    /**
     * There are three outcomes. Force-check with the box ticked gets light_blue through
     * ComponentManager, and so does the case without force-check. Force-check with the box empty
     * gets plain light_black.
     */
    private void refreshBtnOk() {
        if (context == null) {
            return;
        }
        if (isNeedForceCheck) {
            if (checkBox.isChecked()) {
                int textColor = context.getResources().getColor(R.color.light_blue);
                ComponentManager.setRightTextUi(btn, textColor);

            } else {
                btn.setTextColor(context.getResources().getColor(R.color.light_black));
            }
        } else {
            ComponentManager.setRightTextUi(btn, context.getResources().getColor(R.color.light_blue));
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }

    @Override
    public void setButtonText(String... text) {
        super.setButtonText(text);
        // Only the first string is used, and an empty one keeps the text from the layout.
        if (btn != null && !TextUtils.isEmpty(text[0])) {
            btn.setText(text[0]);
        }
    }

    @Override
    public void setCheckHit(String content) {
        super.setCheckHit(content);
        if (tvCheckTip != null && !TextUtils.isEmpty(content)) {
            tvCheckTip.setText(content);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setDefaultChecked(boolean isChecked) {
        super.setDefaultChecked(isChecked);
        // After onCreate this also fires the change listener and so recolours the button. Before
        // onCreate it does nothing here.
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    @Override
    public void setOnCheckDialogListener(OnCheckDialogClickListener checkDialogClickListener) {
        super.setOnCheckDialogListener(checkDialogClickListener);
        this.checkDialogClickListener = checkDialogClickListener;
    }

    @Override
    public void setIsNeedForceCheck(boolean isNeedForceCheck) {
        super.setIsNeedForceCheck(isNeedForceCheck);
        this.isNeedForceCheck = isNeedForceCheck;
        // Recolors the button right away so it matches the new rule, once the views exist;
        // before that, onCreate applies it.
        if (checkBox != null && btn != null) {
            refreshBtnOk();
        }
    }
}
