package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Opens the data of type T behind a Uri through a ContentResolver, and closes it again. */
public abstract class BaseFetcher<T> {
    private final ContentResolver contentResolver;
    private final Uri uri;
    private T data;

    public BaseFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    public T loadData() throws FileNotFoundException {
        data = openDescriptor(uri, contentResolver);
        return data;
    }

    /** Closes what loadData opened, if anything. */
    public void cleanup() throws IOException {
        if (data != null) {
            closeDescriptor(data);
            data = null;
        }
    }

    public abstract T openDescriptor(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public abstract void closeDescriptor(T data) throws IOException;

    @NonNull
    public abstract Class<T> getDataClass();
}
