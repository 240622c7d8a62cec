/* Stand-in for the IM SDK's image store: saves a thumb bitmap in the app's files. */
package cn.jmessage.a.d;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class b {

    /**
     * Writes the bitmap to files/im/thumbnails/resourceId, as PNG, WEBP or JPEG after the id's
     * extension.
     *
     * @return the file's path, or null if it could not be written
     */
    public static String b(Context context, Bitmap bitmap, String resourceId) {
        File dir = new File(context.getFilesDir(), "im/thumbnails");
        dir.mkdirs();
        File file = new File(dir, resourceId);
        String name = resourceId.toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(format, 100, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
