/*
 * Downloads a URL into a temporary file, then copies it into a chosen directory under a chosen
 * name and reports the outcome to an optional ResultListener. download wires a loopj
 * FileAsyncHttpResponseHandler to a ProgressDialog that is shown on start, updated on progress and
 * hidden on finish or failure. On success the temporary file is copied and then deleted, and a
 * copy error is routed into the same onFailure path as a network error.
 */
package launcher.mcpe.manager.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileLoader {
	private static final String TAG = FileLoader.class.getSimpleName();
	private ResultListener listener;
	private Context context;

	public FileLoader(Context context, ResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Streams src into dst in 1024-byte chunks until read returns no more bytes; opening dst with
	 * FileOutputStream replaces any content it had.
	 */
	private void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }


	public void download(final String directoryPath, final String fileName, String url, final ProgressDialog progress) {
		AsyncHttpClient client = new AsyncHttpClient();
        
        // The handler gets the context so the library can place its temporary download file, which
        // arrives as the file parameter below.
        client.get(url, new FileAsyncHttpResponseHandler(context) {

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final File file) {
            	
            	File path = new File(directoryPath);
                if (!path.exists())
                {
                	// mkdirs creates every missing level of directoryPath, so nested target
                	// folders need no prior setup.
                	path.mkdirs();
                }
                File myFile = new File(path, fileName);
                try  
                {
                    // Only a missing file is created here; an existing one is overwritten by copy.
                    if (!myFile.exists())
                    	myFile.createNewFile();
                	copy(file, myFile);
                }  
                catch (IOException e)  
                {  
                     e.printStackTrace();  
                     // On copy failure the temporary file is deleted first, then onFailure is
                     // called directly so the dialog is hidden and the listener hears the same
                     // failure as for a network error.
                     file.delete();
                     onFailure(statusCode, headers, e, file);
                     return;
                }
                
                // Deleted only after a successful copy, so the downloaded bytes end up only in the
                // target file.
                file.delete();
                if (listener != null)
                {
                	listener.onSuccess();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final File file) {
                Log.w(TAG, throwable.toString());
                progress.hide();
                if (listener != null)
                {
                	listener.onFailure();
                }
            }
            
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
        		// e.g. 300 of 1200 bytes gives 25.
        		int progresspercent=(int)(((double)bytesWritten/(double)totalSize)*100);
        		progress.setProgress(progresspercent);
        		super.onProgress(bytesWritten, totalSize);
        	}
            
            @Override
            public void onStart() {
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
	/**
	 * Outcome callbacks for download; the constructor accepts null, in which case nothing is
	 * reported.
	 */
	public interface ResultListener
	{
		void onSuccess();
		void onFailure();
	}
}
