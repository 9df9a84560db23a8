/*
 * Receives PushBitmap's result: 0 with a decoded image, or -1 with null.
 */
package general;

import android.graphics.Bitmap;

public interface PushBitmapCallback {
    public void getBitmap(int pushBitmap_err, Bitmap bitmap);
}
