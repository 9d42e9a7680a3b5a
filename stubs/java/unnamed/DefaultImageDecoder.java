// Stand-in for the image loader the old splash screen inlines (its decoder): decodes image bytes with
// BitmapFactory, subsampled by powers of two while the result still covers (CROP) or until it fits
// within (FIT_INSIDE) the target size. Returns null for bytes that are no image.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DefaultImageDecoder {

    private final boolean loggingEnabled;

    public DefaultImageDecoder(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public Bitmap decode(byte[] data, ImageSize target, DisplayType type) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int scale = 1;
        if (type == DisplayType.CROP) {
            while (bounds.outWidth / (scale * 2) >= target.width && bounds.outHeight / (scale * 2) >= target.height) {
                scale *= 2;
            }
        } else {
            while (bounds.outWidth / scale > target.width || bounds.outHeight / scale > target.height) {
                scale *= 2;
            }
        }
        if (loggingEnabled && scale > 1) {
            Logger.debug("Subsample original image (%sx%s) by %s", bounds.outWidth, bounds.outHeight, scale);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
