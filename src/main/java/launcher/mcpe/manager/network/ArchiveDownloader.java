/*
 * Fetches a zip's bytes from the cache file or over HTTP, then unpacks them with unpackZip, which
 * drives the caller's progress dialog and ends by calling loadingFinished or onFailure on the
 * listener. The dialog is made non-cancelable up front, and both the download and unpack stages
 * show and retitle it. A cached zip is unpacked at once on the calling thread, while a download
 * unpacks inside the response handler's success callback.
 */
package launcher.mcpe.manager.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.datamodel.Map;

/**
 * Installs a zipped item (a world, an addon's pack, a texture pack) into its own folder,
 * path/name. As ModDownloader does, a zip already in the cache is unpacked without a download;
 * otherwise the zip is downloaded and, once unpacked, kept at cachePath.
 */
public class ArchiveDownloader {

    public void downloadMap(String path, Context context, String name, String url, Map.MapType type,
                            final ProgressDialog progress, final LoadingListener listener, final String cachePath) {
        progress.setCancelable(false);
        final File target = new File(path, name);
        final File cacheFile = new File(cachePath);
        // An existing cache file skips the network, and null is passed as cacheFile so the zip is
        // not written back.
        if (cacheFile.exists()) {
            try {
                unpackZip(new ModDownloader().read(cacheFile), target, null, listener, progress);
            } catch (IOException | FileTooBigException e) {
                e.printStackTrace();
                listener.onFailure();
            }
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            // Reuses ModDownloader's accepted content types, so a response of another type reaches
            // onFailure instead of onSuccess.
            client.get(url, new BinaryHttpResponseHandler(new ModDownloader().allowedContentTypes) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    unpackZip(binaryData, target, cacheFile, listener, progress);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    Log.e("onfailure", String.valueOf(error));
                    progress.hide();
                    listener.onFailure();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Percent of bytes received; for example, 250 of 1000 bytes gives 25.
                    progress.setProgress((int) (((double) bytesWritten / (double) totalSize) * 100));
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onStart() {
                    // Resets the bar and sets the download title before the first progress
                    // callback.
                    progress.setProgress(0);
                    progress.setTitle(progress.getContext().getString(R.string.progress_dialog_map_download_title));
                    progress.show();
                    super.onStart();
                }
            });
        }
    }

    /**
     * Entries that would land outside the target folder are skipped. Bytes that hold no zip entry
     * count as a broken archive. The cache file, when given, is written only after a good unpack.
     */
    private void unpackZip(byte[] zippedBytes, File target, File cacheFile, LoadingListener listener, ProgressDialog progress) {
        progress.setProgress(0);
        progress.setTitle(progress.getContext().getString(R.string.progress_dialog_map_cache_title));
        progress.show();
        try {
            // The trailing separator makes the prefix test below match only paths inside the
            // folder, so for a target /x/name a path /x/name2/a does not pass.
            String targetPath = target.getCanonicalPath() + File.separator;
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zippedBytes));
            byte[] buffer = new byte[8192];
            int entries = 0;
            long written = 0;
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                entries++;
                File file = new File(target, ze.getName());
                // Canonical paths resolve dot-dot parts, so an entry such as ../a is dropped here,
                // though it is still counted in entries.
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    zis.closeEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made because a file entry can come before its folder
                    // entry, or without one.
                    file.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(file);
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                        written += count;
                        // Divides by the larger of bytes unpacked and zip size, so the value stays
                        // within 100: 400 bytes of a 1000-byte zip gives 40, and at 1500 bytes
                        // unpacked it stays at 100.
                        progress.setProgress((int) (written * 100 / Math.max(written, zippedBytes.length)));
                    }
                    fout.close();
                }
                zis.closeEntry();
            }
            zis.close();
            if (entries == 0) {
                // ZipException is an IOException, so this lands in the catch below and reports
                // failure.
                throw new ZipException("no entries");
            }
            // Written last, so the next call's cache check never finds a zip that failed to
            // unpack.
            if (cacheFile != null) {
                FileOutputStream cacheOut = new FileOutputStream(cacheFile);
                cacheOut.write(zippedBytes);
                cacheOut.close();
            }
            progress.hide();
            listener.loadingFinished();
        } catch (IOException e) {
            e.printStackTrace();
            progress.hide();
            listener.onFailure();
        }
    }
}
