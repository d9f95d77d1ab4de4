/*
 * Loads a row's picture off the main thread and prepares a square preview. It reads the bitmap
 * through the content resolver, crops the central square, scales it to 250 dp on each side and
 * applies the rotation from the file's EXIF orientation. The result goes to the handler as message
 * what 0 with the bitmap in obj; any exception sends what 1 with no object.
 */
package com.jalrivo.mymoney;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

class ImageLoadThread extends Thread {
    final ExpenseItemMenuListener menuListener;
    final Uri uri;
    final Handler handler;

    ImageLoadThread(ExpenseItemMenuListener listener, Uri imageUri, Handler imageHandler) {
        this.menuListener = listener;
        this.uri = imageUri;
        this.handler = imageHandler;
    }

    @Override
    public void run() {
        Message message = new Message();
        try {			
            menuListener.itemListener.activity.getContentResolver().notifyChange(uri, null);
            ContentResolver cr = menuListener.itemListener.activity.getContentResolver();										
            Bitmap bitmap;					
            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
            // uri.getPath() yields the file path here because the uri was built with Uri.fromFile.
            ExifInterface imageExif = new ExifInterface(uri.getPath());
            int orientation = imageExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);					
            // A missing tag reads as ORIENTATION_NORMAL, which exifRotation maps to 0 degrees like
            // every value other than the three rotation tags.
            int rotationAngle = SummaryExpenses.exifRotation(orientation);
            Matrix matrix = new Matrix();
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                // The rotation is only recorded in the matrix here; it is applied in the last
                // createBitmap, after cropping and scaling.
                matrix.preRotate(rotationAngle);
            }
            // Crops the central square whose side is the shorter edge; for a 4000 by 3000
            // landscape image, x is 2000 - 1500 = 500, so the 3000 by 3000 block starting at x 500
            // is kept.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                bitmap = Bitmap.createBitmap(
                    bitmap, 
                    bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                    0, 
                    bitmap.getHeight(),
                    bitmap.getHeight()
                    );
            } else {
                bitmap = Bitmap.createBitmap(
                    bitmap, 
                    0, 
                    bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(), 
                    bitmap.getWidth()
                );
            }
            // dpToPx(250) is 250 times densityDpi over 160, for example 750 px on a 480 dpi
            // screen, and both sides get the same value, so the square stays square.
            bitmap = Bitmap.createScaledBitmap(
                bitmap, 
                (int) menuListener.itemListener.activity.dpToPx(250), 
                (int) menuListener.itemListener.activity.dpToPx(250), 
                true
            );
            // The bitmap is square at this point, so a 90 or 270 degree turn keeps the same width
            // and height.
            Bitmap resized = Bitmap.createBitmap(
                bitmap, 
                0, 
                0, 
                bitmap.getWidth(),
                bitmap.getHeight(), 
                matrix, 
                true
            );
            message.what = 0;
            message.obj = resized;
            handler.sendMessage(message);
        } catch (Exception e) {
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
