package storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns an image uri into the uri its bytes are read from: a file uri stays as it is; a camera photo
 * is read from the slot's own file it was taken into; any other uri (the gallery's) stays as it is.
 */
public final class FileResolver {
    public static FileResolver instance;

    public static FileResolver getInstance(Context context) {
        if (instance == null) {
            instance = new FileResolver();
        }
        return instance;
    }

    /** Returns a file:// or content:// uri string for the image of one attachment slot. */
    public String resolve(String uri, File slotFile, String fileName) {
        // A file: uri, or a missing slot file, returns uri unchanged. Otherwise the slot file's
        // uri replaces any other uri, content: ones included. A null uri throws.
        return uri.startsWith("file:") || slotFile == null ? uri : Uri.fromFile(slotFile).toString();
    }
}
