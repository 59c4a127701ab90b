/*
 * Stores text as gzip-compressed UTF-8 files in the app's private files directory and reads it
 * back. writeToFile and readFile both add a .gz suffix when the name lacks one, so callers can
 * pass either form and reach the same file, and a name may include subfolders. Writes are
 * serialized on the class lock, but reads are not, so a read can overlap a write. I/O failures are
 * logged rather than thrown, and a failed read returns null.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final String UTF8 = "UTF-8";

    // synchronized so only one thread can write to a file at same time
    public static synchronized void writeToFile(Context context, String fileName, String contents) {
        if (!fileName.endsWith(".gz")) {
            fileName = fileName + ".gz";
        }

        File outFile = new File(getBasePath(context), fileName);
        OutputStream outputStream = null;
        Writer writer = null;
        try {
            File directory = outFile.getParentFile();
            // Creates any missing parent folders, which a name containing a subfolder needs.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            if (!outFile.exists()) {
                outFile.createNewFile();
            }

            // FileOutputStream truncates an existing file, so each call replaces the whole
            // content.
            outputStream = new FileOutputStream(outFile);
            writer = new OutputStreamWriter(new GZIPOutputStream(outputStream), UTF8);
            writer.write(contents);
        } catch (IOException e) {
            Log.e(TAG, "Error while writing to file: " + outFile.getAbsolutePath(), e);
        }
        finally {
            // Closing the writer also closes the GZIP stream, which writes the gzip trailer;
            // without that, readFile could not decompress the file.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error while writing to file: " + outFile.getAbsolutePath(), e);
                }
            }

            // Closed separately for the case where the FileOutputStream opened but building the
            // writer chain threw; after a normal close, this second close has no effect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error while writing to file: " + outFile.getAbsolutePath(), e);
                }
            }
        }
    }

    public static String readFile(Context context, String fileName) {
        if (!fileName.endsWith(".gz")) {
            fileName = fileName + ".gz";
        }

        File file = new File(getBasePath(context), fileName);
        String fileContents = null;

        // A missing file is logged and gives null, the same result as a read failure.
        if (!file.exists()) {
            Log.e(TAG, "File not found: " + file.getAbsolutePath());
        }
        else {
            InputStream inputStream = null;
            Reader reader = null;
            StringWriter stringWriter = new StringWriter();

            try {
                inputStream = new FileInputStream(file);

                reader = new InputStreamReader(new GZIPInputStream(inputStream), UTF8);

                char[] buffer = new char[1024 * 10];
                int bytesRead;

                // read returns -1 at end of stream; the count is of decoded chars, not bytes.
                while ((bytesRead = reader.read(buffer)) > 0) {
                    stringWriter.write(buffer, 0, bytesRead);
                }

                fileContents = stringWriter.toString();
            } catch (IOException e) {
                Log.e(TAG, "Error while reading from file: " + file.getAbsolutePath(), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Error while reading from file: " + file.getAbsolutePath(), e);
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Error while reading from file: " + file.getAbsolutePath(), e);
                    }
                }
            }
        }

        return fileContents;
    }

    /**
     * The name is resolved against the private files directory, and a missing path is ignored.
     */
    public static void deleteDirectory(Context context, String name) {
        File file = new File(getBasePath(context), name);
        if (file.exists()) {
            deleteRecursive(file);
        }
    }

    /**
     * Deletes the children before the folder, because a directory can only be removed once it is
     * empty.
     */
    private static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }

        file.delete();
    }

    private static File getBasePath(Context context) {
        return context.getFilesDir(); // the app's private files directory
    }
}
