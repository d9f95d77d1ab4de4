package com.jalrivo.mymoney;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ImagePreviewClickListener implements View.OnClickListener {
    final ImagePreviewHandler handler;
    final Dialog dialog;

    ImagePreviewClickListener(ImagePreviewHandler previewHandler, final Dialog dialog) {
        this.handler = previewHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// The uri is the one the handler was given, the same file the preview was made from.
		intent.setDataAndType(handler.uri, "image/*");
		handler.menuListener.itemListener.activity.startActivity(intent);
		dialog.dismiss();
    }
}
