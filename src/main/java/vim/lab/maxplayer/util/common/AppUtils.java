/*
 * Stateless static helpers for bitmaps and permission results; they share no state.
 */
package vim.lab.maxplayer.util.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

public class AppUtils {

    /**
     * Scales an image made for a screen baseWidth pixels wide to this screen's width.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Context context, int baseWidth) {
        // Example: on a 540-pixel-wide screen with baseWidth 1080 the scale is 0.5, so a 200x100
        // image becomes 100x50. Each side is kept at 1 pixel or more because createScaledBitmap
        // rejects 0.
        float scale = (float) context.getResources().getDisplayMetrics().widthPixels / baseWidth;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * True when there is at least one result and every result is granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as not granted; Android passes an empty array when a permission
        // request is cancelled.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
