/*
 * Implements BaseFetcher's open, close and data-class hooks for ParcelFileDescriptor results.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a {@link ParcelFileDescriptor} for a given {@link Uri} through a {@link ContentResolver}.
 */
public class UriFileDescriptorLoader extends BaseFetcher<ParcelFileDescriptor> {
    @Override
    public ParcelFileDescriptor openDescriptor(Uri data, ContentResolver contentResolver)
            throws FileNotFoundException {
        // Opens in read-only mode. A null result from the resolver is turned into a
        // FileNotFoundException that names the Uri.
        AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(data, "r");
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + data);
        }
        // Only the underlying ParcelFileDescriptor is returned; the AssetFileDescriptor wrapper is
        // not kept.
        return assetFileDescriptor.getParcelFileDescriptor();
    }

    public UriFileDescriptorLoader(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public void closeDescriptor(ParcelFileDescriptor data) throws IOException {
        // Closing may throw IOException, which is passed on to the caller.
        data.close();
    }
}
