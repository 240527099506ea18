/*
 * Decodes a Bitmap from a ByteBuffer on API 28 and later. It wraps the buffer in an ImageDecoder
 * source and hands sizing and decoding to its BitmapResourceDecoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes {@link android.graphics.Bitmap Bitmaps} from {@link java.nio.ByteBuffer ByteBuffers}.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public final BitmapResourceDecoder bitmapDecoder = new BitmapResourceDecoder();

    /**
     * Accepts every buffer whatever the options are, so any decoding problem surfaces from decode
     * rather than here.
     */
    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull DecodeOptions options) {
        return true;
    }

    @Override
    public DecodedResource<Bitmap> decode(@NonNull ByteBuffer byteBuffer, int requestedWidth,
                                          int requestedHeight, @NonNull DecodeOptions options) throws IOException {
        ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
        return bitmapDecoder.decode(source, requestedWidth, requestedHeight, options);
    }
}
