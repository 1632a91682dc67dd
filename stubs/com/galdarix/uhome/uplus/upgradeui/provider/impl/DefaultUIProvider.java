// Stand-in for the maker's upgrade UI library: its own upgrade screens: a dialog view with the
// offered version, its notes, the download progress and two buttons; the dialog screen
// (UpgradeDialogActivity); and toasts.
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgradeui.ui.UpgradeDialogActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class DefaultUIProvider implements UIProvider {

    @Override
    public View showDialog(Context context, DialogType dialogType, VersionInfo versionInfo,
                           final OperateOnClick operateOnClick, PublishSubject<Integer> progress) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 48);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText("New version " + (versionInfo == null ? "" : versionInfo.getAppVersion()));
        root.addView(title);
        TextView notes = new TextView(context);
        notes.setTextColor(Color.DKGRAY);
        notes.setText(versionInfo == null || versionInfo.getDescription() == null ? "" : versionInfo.getDescription());
        root.addView(notes);
        final TextView state = new TextView(context);
        state.setTextColor(Color.DKGRAY);
        root.addView(state);
        final Button confirm = new Button(context);
        confirm.setText("Upgrade now");
        confirm.setOnClickListener(v -> {
            confirm.setEnabled(false);
            state.setText("0%");
            operateOnClick.onConfirm();
        });
        root.addView(confirm);
        boolean force = dialogType == DialogType.UPGRADE_FORCE || dialogType == DialogType.INSTALL_FORCE;
        if (!force) {
            Button later = new Button(context);
            later.setText("Later");
            later.setOnClickListener(v -> operateOnClick.onCancel());
            root.addView(later);
        }
        if (progress != null) {
            progress.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    percent -> state.setText(percent + "%"),
                    error -> {
                        state.setText("Download failed");
                        confirm.setEnabled(true);
                    },
                    () -> state.setText("Downloaded"));
        }
        return root;
    }

    @Override
    public void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType) {
        Intent intent = new Intent(context, UpgradeDialogActivity.class)
                .putExtra("dialogType", dialogType.name())
                .putExtra("versionInfo", versionInfo);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showToast(Context context, UpgradeTip tip) {
        String text;
        switch (tip) {
            case NO_NEW_VERSION:
                text = "Already the newest version";
                break;
            case CHECK_FAILED:
                text = "Version check failed";
                break;
            case FILE_DAMAGED:
                text = "The package is damaged";
                break;
            default:
                text = "Download failed";
                break;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
