/*
 * Decodes an image source into a bitmap of the requested size with the platform ImageDecoder and
 * wraps the result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/** Decodes an {@link ImageDecoder.Source} to a bitmap scaled to the requested size. */
@RequiresApi(api = 28)
public final class BitmapResourceDecoder {
    public DecodedResource<Bitmap> decode(@NonNull ImageDecoder.Source source, int requestedWidth,
                                          int requestedHeight, @NonNull DecodeOptions options) throws IOException {
        // setTargetSize scales to exactly the given width and height, so the aspect ratio is not
        // kept. Both must be positive. The options argument is not read.
        Bitmap bitmap = ImageDecoder.decodeBitmap(source,
                (decoder, info, src) -> decoder.setTargetSize(requestedWidth, requestedHeight));
        return new DecodedResource<>(bitmap);
    }
}
