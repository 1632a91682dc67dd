/*
 * Builds a title, a message naming the resource, and cancel and continue buttons in code. Every
 * way the dialog closes reaches the dismiss listener. The answered flag turns those paths into
 * exactly one allow or deny call on the PromptAction.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.resource.UpResourcePrompter;

/**
 * Asks whether to download on a metered network. Continue allows the waiting install, cancel (or
 * closing the dialog) denies it; the action is answered once.
 */
public class UpResourceNetworkDialog extends Dialog {

    /**
     * Set through setup before show; null means the dialog shows a nameless message and answers
     * nothing.
     */
    private UpResourcePrompter.PromptAction action;
    /**
     * Guards the PromptAction against a second answer once continue or dismissal has replied.
     */
    private boolean answered;

    public UpResourceNetworkDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before show, because onCreate reads the action to build the message.
     */
    public void setup(UpResourcePrompter.PromptAction action) {
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText(R.string.upresource_network_title);
        title.setTextSize(17);
        root.addView(title);
        TextView message = new TextView(getContext());
        // Prefixes the resource name and a colon when known, otherwise the message text stands
        // alone.
        String name = action == null || action.getInfo() == null ? "" : action.getInfo().getName() + "：";
        message.setText(name + getContext().getString(R.string.upresource_network_msg));
        message.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(R.string.upresource_network_cancel);
        // Cancel only dismisses; the dismiss listener then answers deny.
        cancel.setOnClickListener(v -> dismiss());
        Button go = new Button(getContext());
        go.setText(R.string.upresource_network_continue);
        go.setOnClickListener(v -> {
            // Answering before dismiss sets the flag, so the dismiss listener's deny that follows
            // does nothing.
            answer(true);
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(go, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Back, cancel and any other dismissal all end here, so a closed dialog without continue
        // always denies.
        setOnDismissListener(dialog -> answer(false));
    }

    private void answer(boolean allow) {
        // A second call, or one with no action set, is ignored.
        if (answered || action == null) {
            return;
        }
        answered = true;
        if (allow) {
            action.allow();
        } else {
            action.deny();
        }
    }
}
