/*
 * Storage read and write permissions, requested together; their results come back in this order.
 */
package vim.lab.maxplayer.util.common;

import android.Manifest;

public class PermissionConstants {
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
