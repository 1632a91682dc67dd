// Stand-in for the maker's upgrade library: the app's upgrade screens.
package com.galdarix.uhome.uplus.upgrade.delegate;

import android.content.Context;
import android.view.View;

import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

import io.reactivex.subjects.PublishSubject;

public interface UIProvider {
    /** The dialog's view; progress percentages arrive through the subject. */
    View showDialog(Context context, DialogType dialogType, VersionInfo versionInfo, OperateOnClick operateOnClick,
                    PublishSubject<Integer> progress);

    void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType);

    void showToast(Context context, UpgradeTip tip);

    /** What the dialog's buttons do. */
    interface OperateOnClick {
        void onConfirm();

        void onCancel();
    }

    enum UpgradeTip {
        NO_NEW_VERSION, CHECK_FAILED, DOWNLOAD_FAILED, FILE_DAMAGED
    }
}
