/*
 * Opens a file in another app. openFile checks that the file exists and turns it into a content
 * Uri under the authority "tr.com.alvarex.bcapp_gr.provider". It guesses the MIME type from the
 * extension and starts a viewer with temporary read access. The authority must match the app's
 * declared FileProvider, or getUriForFile throws.
 */
package tr.com.alvarex.bcapp_gr.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a downloaded file in another app through the app's FileProvider.
 */
public class FileOpen {

    /**
     * Starts an ACTION_VIEW intent for the file with the MIME type of its extension and read
     * permission granted. A missing file is an IOException.
     */
    public static void openFile(Context context, File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        // Throws IllegalArgumentException when the file lies outside the paths configured for that
        // provider.
        Uri uri = FileProvider.getUriForFile(context, "tr.com.alvarex.bcapp_gr.provider", file);
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased because the lookup is
        // case-sensitive, e.g. "Report.PDF" gives "pdf". A name with no dot passes the whole name.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // Without this flag the receiving app could not read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Throws ActivityNotFoundException when no app can handle the intent; it is not caught
        // here.
        context.startActivity(intent);
    }
}
