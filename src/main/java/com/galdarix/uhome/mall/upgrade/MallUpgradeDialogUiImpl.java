/*
 * Upgrade UI provider whose dialog, activity and toast hooks all do nothing, so the upgrade
 * library shows no screens of its own through it.
 */
package com.galdarix.uhome.mall.upgrade;

import android.content.Context;
import android.view.View;

import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

import io.reactivex.subjects.PublishSubject;

public class MallUpgradeDialogUiImpl implements UIProvider {
    @Override
    public View showDialog(Context context, DialogType dialogType, VersionInfo versionInfo, OperateOnClick operateOnClick, PublishSubject<Integer> publishSubject) {
        // No dialog view is built; callers get null.
        return null;
    }

    @Override
    public void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType) {
    }

    @Override
    public void showToast(Context context, UpgradeTip upgrade) {
    }
}
