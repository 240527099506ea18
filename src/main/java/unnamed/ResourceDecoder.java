package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

/** Decodes a source of type T into a resource of type Z at a requested size. */
public interface ResourceDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull DecodeOptions options);

    DecodedResource<Z> decode(@NonNull T source, int width, int height, @NonNull DecodeOptions options)
            throws IOException;
}
