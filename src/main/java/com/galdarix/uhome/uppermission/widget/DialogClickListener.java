package com.galdarix.uhome.uppermission.widget;

/**
 * Button callbacks of SinglePermissionDialog.
 */
public interface DialogClickListener {

    void onCancelClick();

    void onAgreeClick();
}
