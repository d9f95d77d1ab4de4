/*
 * Receives the outcome of ImageLoadThread on the thread that created it and updates the screen.
 * Message what 0 carries the prepared bitmap: it builds a dialog from the image_dialog layout,
 * titled with the row's sort and note. It wires the image to open the full picture and the cancel
 * tab to close the dialog, then replaces the progress dialog with the preview. Message what 1
 * dismisses the progress dialog and shows the no-picture toast.
 */
package com.jalrivo.mymoney;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

class ImagePreviewHandler extends Handler {
    final ExpenseItemMenuListener menuListener;
    /**
     * File uri of the picture, kept so ImagePreviewClickListener can open the same file at full
     * size.
     */
    final Uri uri;
    final ProgressDialog progressDialog;
    final Resources resources;

    ImagePreviewHandler(ExpenseItemMenuListener listener, Uri imageUri, ProgressDialog dialog, Resources res) {
        this.menuListener = listener;
        this.uri = imageUri;
        this.progressDialog = dialog;
        this.resources = res;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            final Dialog dialog = new Dialog(menuListener.itemListener.activity.context);
			dialog.setContentView(R.layout.image_dialog);
			StringBuilder title = new StringBuilder();
			title.append((String) ((HashMap<String, String>) menuListener.itemListener.list.get(menuListener.position)).get("sort"));
			title.append(" ");
			title.append((String) ((HashMap<String, String>) menuListener.itemListener.list.get(menuListener.position)).get("note"));
			dialog.setTitle(title.toString());
			dialog.setCancelable(true);					
			// findViewById on the dialog finds these views only after setContentView above has
			// inflated the layout.
			ImageView image = (ImageView) dialog.findViewById(R.id.image_Card);											
			LinearLayout cancelTab = (LinearLayout) dialog.findViewById(R.id.cancle_Tab);
			Bitmap resized = (Bitmap) msg.obj;					
			image.setImageBitmap(resized);
			image.setOnClickListener(new ImagePreviewClickListener(this, dialog));
			cancelTab.setOnClickListener(new ImagePreviewCloseListener(this, dialog));
			// The progress dialog is dismissed in both outcomes the thread can report, so it does
			// not stay on screen after the result arrives.
			progressDialog.dismiss();
			dialog.show();
            break;
        case 1:
            progressDialog.dismiss();
            Toast.makeText(menuListener.itemListener.activity.context, 
                String.format(resources.getString(R.string.noPicture)), 
                Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
