/*
 * Gets a mod archive, from a local cache file when one exists or else over HTTP, and unpacks it
 * into games/mods/ on external storage. downloadMap sets the cacheFile field and picks the source,
 * and both paths then go through unpackZip. unpackZip first writes the bytes to the cache path if
 * the cache file was missing, then extracts each entry while driving the ProgressDialog, and
 * finally calls loadingFinished or onFailure on the listener. unpackZip relies on cacheFile being
 * set by downloadMap, and _dirChecker relies on _location being set by unpackZip, so these methods
 * run in that order.
 */
package launcher.mcpe.manager.network;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import launcher.mcpe.manager.R;

public class ModDownloader {


	/**
	 * Content types the BinaryHttpResponseHandler accepts; a response with any other Content-Type
	 * goes to onFailure instead of onSuccess.
	 */
	String[] allowedContentTypes = new String[] { "application/octet-stream","application/zip","text/html; charset=ISO-8859-1","image/png", "image/jpeg","image/bmp","application/pdf","text/html; charset=UTF-8","image/png;charset=UTF-8" };
    String cachePath;
    File cacheFile;
	/**
	 * Whether the file at _cachePath exists decides between a cache read and a network download;
	 * the dialog is made non-cancelable first so it stays up through download and extraction.
	 */
	public void downloadMap(String url, final ProgressDialog progress, final LoadingListener listener, final String _cachePath)
    {
		progress.setCancelable(false);
        cacheFile = new File(_cachePath);
        if (cacheFile.exists()) {
            try {
                // Cache hit: the whole cache file is read into memory and extracted with no
                // network request; unpackZip only writes the cache when cacheFile is missing, so
                // the path passed here is not consulted.
                unpackZip(read(cacheFile), Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/mods/", cachePath, listener, progress);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any read error is reported as a failure and nothing is extracted.
                listener.onFailure();
            } catch (FileTooBigException e) {
                e.printStackTrace();
                listener.onFailure();
            } catch (IOException e) {
                e.printStackTrace();
                listener.onFailure();
            }
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final byte[] binaryData) {
                    // Downloaded bytes go through unpackZip, which also stores them at _cachePath
                    // so the next call for this path reads from the cache.
                    unpackZip(binaryData, Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/mods/", _cachePath, listener, progress);
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final byte[] binaryData,
                                      final Throwable error) {

                    listener.onFailure();
                    Log.e("onfailure", error.toString());
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // e.g. 512 of 2048 bytes gives 25.
                    int progresspercent = (int) (((double) bytesWritten / (double) totalSize) * 100);
                    progress.setProgress(progresspercent);
                    Log.e("progress = ", "" + bytesWritten + " / " + totalSize + " , " + progresspercent + " %");
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onStart() {
                    progress.setProgress(0);
                    progress.setTitle(progress.getContext().getString(R.string.progress_dialog_map_download_title));
                    progress.show();
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    progress.hide();
                    super.onFinish();
                }

            });
        }
    }


    String _location;
    /**
     * Returns true after loadingFinished and false after onFailure; only IOException is caught.
     */
    private boolean unpackZip(byte[] zippedBytes, String pathToUnzip, String _cachePath, LoadingListener loadingListener, ProgressDialog progress)
    {
        _location = pathToUnzip;
        // Creates the target root first so that top-level file entries have a directory to land
        // in.
        _dirChecker("");
        progress.setProgress(0);
        // The title depends on whether the cache file already existed when this call began, since
        // the cache is only written further down.
        if (cacheFile.exists())
        {
            progress.setTitle(progress.getContext().getString(R.string.progress_dialog_map_download_title));
        }
        else
        {
            progress.setTitle(progress.getContext().getString(R.string.progress_dialog_map_cache_title));
        }

        progress.show();

        try
        {
            //caching
            if (!cacheFile.exists()) {


                // The cache is written before extraction, so an archive that fails to extract is
                // still cached.
                FileOutputStream fileout = new FileOutputStream(_cachePath);
                try {
                    fileout.write(zippedBytes);
                } finally {
                fileout.close();
            }
            }

            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zippedBytes));

            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // Progress compares bytes written for the current entry with the compressed
                // archive size, e.g. 512 bytes from a 2048-byte archive shows 25; written restarts
                // at 0 for each entry.
                long totalSize = zippedBytes.length;
                int written = 0;

                // Skip entries that would land outside the target directory
                File target = new File(_location + ze.getName());
                // A name such as "../x" canonicalises outside the root and is skipped without
                // writing; appending File.separator keeps a sibling folder whose name only begins
                // with the root's name from passing.
                if (!target.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else
                {
                    // An existing file with the entry's name is truncated and overwritten.
                    FileOutputStream fout = new FileOutputStream(_location + ze.getName());

                    while ((count=zis.read(buffer)) != -1)
                    {
                        // Each chunk passes through baos and is cleared by reset, so fout receives
                        // exactly the count bytes just read.
                        baos.write(buffer, 0, count);
                        byte[] bytes = baos.toByteArray();
                        // do the writing
                        fout.write(bytes);
                        baos.reset();

                        written += count;
                        int progresspercent = (int) (((double) written / (double) totalSize) * 100);
                        progress.setProgress(progresspercent);
                    }

                    fout.close();

                }
                zis.closeEntry();
            }
            zis.close();
            progress.hide();
            loadingListener.loadingFinished();
        }
        catch (IOException e)
        {
            progress.hide();
            loadingListener.onFailure();

            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates _location plus dir, with any missing parents, unless it is already a directory.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
    /**
     * Returns the whole file as bytes; the buffer is sized to the file's length, so most files are
     * read in one call, and the loop keeps reading until read reports nothing more. Close errors
     * on either stream are swallowed in finally.
     */
    public byte[] read(File file) throws IOException, FileTooBigException {


        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            byte[] buffer = new byte[(int)file.length()];
            int read = 0;
            while ((read = ios.read(buffer)) > 0)
                ous.write(buffer, 0, read);
        } finally {
            try {
                if (ous != null)
                    ous.close();
            } catch (IOException e) {
            }

            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
            }
        }
        return ous.toByteArray();
    }
}
