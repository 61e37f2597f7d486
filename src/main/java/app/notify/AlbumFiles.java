/*
 * Holds an album file, a private file and a copied flag as public, mutable fields. The constructor
 * rejects either file being null, while the flag accepts any value.
 */
package app.notify;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class AlbumFiles {
    public File albumFile;
    public File privateFile;
    public boolean copied;

    public AlbumFiles(File albumFile, File privateFile, boolean copied) {
        // Both file checks run before any field is set, so a null file throws and no object is
        // built.
        Intrinsics.checkNotNullParameter(albumFile, "albumFile");
        Intrinsics.checkNotNullParameter(privateFile, "privateFile");
        this.albumFile = albumFile;
        this.privateFile = privateFile;
        this.copied = copied;
    }

    public final File getAlbumFile() {
        return this.albumFile;
    }

    public final File getPrivateFile() {
        return this.privateFile;
    }

    public final boolean isCopied() {
        return this.copied;
    }
}
