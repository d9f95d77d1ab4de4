/*
 * Dismisses the given picture preview dialog when the view it is attached to is tapped.
 */
package com.jalrivo.mymoney;

import android.app.Dialog;
import android.view.View;

class ImagePreviewCloseListener implements View.OnClickListener {
    final Dialog dialog;

    ImagePreviewCloseListener(ImagePreviewHandler previewHandler, final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
