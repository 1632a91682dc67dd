/*
 * Maps a dialog type constant to a new dialog instance; the three button types share MAlertDialog
 * and pass the type on, while types 4 and 5 select the checkbox and bottom dialogs.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;

/**
 * Builds the common dialogs by type: 1, 2 or 3 buttons (MAlertDialog), a checkbox dialog, or the
 * bottom two-button dialog.
 */
public class UplusDialogFactory {

    public static final int TYPE_SINGLE_BUTTON = MAlertDialog.SINGLE_BUTTON;
    public static final int TYPE_DOUBLE_BUTTON = MAlertDialog.DOUBLE_BUTTON;
    public static final int TYPE_THREE_BUTTON = MAlertDialog.THREE_BUTTON;
    /**
     * Must differ from the three MAlertDialog constants, since duplicate case labels in getDialog
     * would not compile.
     */
    public static final int TYPE_CHECK = 4;
    public static final int TYPE_BOTTOM = 5;

    public UplusDialog getDialog(int type, Context context) {
        switch (type) {
            case TYPE_SINGLE_BUTTON:
            case TYPE_DOUBLE_BUTTON:
            case TYPE_THREE_BUTTON:
                return new MAlertDialog(context, type);
            case TYPE_CHECK:
                return new MCheckDialog(context);
            case TYPE_BOTTOM:
                return new MBottomAlertDialog(context);
            default:
                // Any other value throws rather than returning null.
                throw new IllegalArgumentException("unknown dialog type " + type);
        }
    }
}
