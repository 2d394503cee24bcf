/*
 * Streams the response from the URL that HTTPUtil.serverUrl gives for fileUrl into a local file,
 * in chunks of up to 1 MB, and returns nothing.
 */
package helper;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import Service.HTTPUtil;

/**
 * Writes what a URL serves into a file.
 */
public class FileDownloader {

    private static final int MEGABYTE = 1024 * 1024;

    public static void downloadFile(String fileUrl, File directory) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HTTPUtil.serverUrl(fileUrl)).openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            // The directory argument is opened as the output file itself, so any earlier contents
            // of that path are replaced.
            OutputStream output = new FileOutputStream(directory);
            byte[] buffer = new byte[MEGABYTE];
            int length;
            // read returns -1 at end of stream, which ends the copy.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.close();
            input.close();
        } catch (IOException e) {
            // An I/O error is logged together with fileUrl; nothing is thrown or returned to the
            // caller.
            Log.e("FileDownloader", "download failed: " + fileUrl, e);
        }
    }
}
