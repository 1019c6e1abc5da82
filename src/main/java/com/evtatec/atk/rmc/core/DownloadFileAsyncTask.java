/*
 * Downloads one remote file into an output stream supplied by the caller, on a background thread.
 * The URL is the configured root URL followed by the remote path. doInBackground calls process
 * with the normal timeout first. Only when that attempt throws a SocketTimeoutException does it
 * call process again with the extended timeout; any other failure ends the task. Each call of
 * process closes its own connection and stream. The task result is true when a download completed
 * and false otherwise.
 */
package com.evtatec.atk.rmc.core;

import android.os.AsyncTask;
import android.util.Log;

import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.model.VODBConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadFileAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final boolean DBG = false;

    private static final String TAG = DownloadFileAsyncTask.class.getSimpleName();
    /**
     * Copy buffer of 8192 bytes, so each read moves at most this many bytes into the output
     * stream.
     */
    private static final int MAX_BYTE_ARRAY_SIZE = 0x2000;

    private final String mRemotePath;
    /**
     * Destination chosen by the caller; process wraps it in a buffered stream and flushes it at
     * the end.
     */
    private final OutputStream mOutputStream;

    public DownloadFileAsyncTask(final String remotePath, final OutputStream outputStream) {

        mRemotePath = remotePath;
        mOutputStream = outputStream;
    }

    private void process(HttpURLConnection urlConnection, BufferedInputStream in, BufferedOutputStream out, boolean forceTimeout) throws IOException {

        URL url = new URL(VODBConfiguration.getInstance().getRootUrl() + mRemotePath);
        urlConnection = (HttpURLConnection) url.openConnection();
        // Each attempt closes its own stream and connection, so a first attempt that times out
        // releases them before the retry opens new ones.
        try {
            // forceTimeout picks the extended value for both the connect and the read timeout, so
            // the retry waits longer at both stages.
            urlConnection.setConnectTimeout(forceTimeout ? LocalConfig.sConnectionExtendedTimeout : LocalConfig.sConnectionTimeout);
            urlConnection.setReadTimeout(forceTimeout ? LocalConfig.sConnectionExtendedTimeout : LocalConfig.sConnectionTimeout);
            urlConnection.connect();
            in = new BufferedInputStream(urlConnection.getInputStream());
            out = new BufferedOutputStream(mOutputStream);

            final byte data[] = new byte[MAX_BYTE_ARRAY_SIZE];
            // The whole body is read before any of it reaches mOutputStream, so an attempt that
            // times out midway writes nothing there.
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            int count;
            // read returns -1 at end of stream, and each write copies exactly count bytes, so a
            // short final read does not copy stale bytes left in the buffer.
            while ((count = in.read(data)) != -1) {
                body.write(data, 0, count);
            }
            body.writeTo(out);

            // Pushes bytes still held in the buffered wrapper through to mOutputStream; without it,
            // a tail smaller than the buffer could be left unwritten.
            out.flush();
        } finally {
            if (in != null)
                in.close();
            urlConnection.disconnect();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        boolean errorCall = false;
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            process(urlConnection, in, out, false);
        } catch (NullPointerException e) {
            // server has not been set
            Log.i(TAG, "no server set");
            errorCall = true;

        } catch (SocketTimeoutException e1) {
            // retry with the extended timeout
            try {
                // The retry opens a fresh connection and copies from the start into the same
                // mOutputStream, which the first attempt left untouched.
                process(urlConnection, in, out, true);
            } catch (IOException e2) {
                // cancel if IOexception from timeout extended
                e2.printStackTrace();
                errorCall = true;
            } catch (Exception e) {
                Log.e(TAG, "Other error case found in 2nd try", e);
                errorCall = true;
            }

        } catch (IOException e) {
            Log.e(TAG, "No connection right now or file not found", e);
            errorCall = true;
        } catch (Exception e) {
            Log.e(TAG, "Other error case found in 1st try", e);
            errorCall = true;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
                urlConnection = null;
            }
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close input/output steam", e);
            } catch (Exception e) {
                Log.e(TAG, "Other error on closing input/output steam", e);
            }
        }

        // Inverts the failure flag: true on success and false on any caught failure.
        return !errorCall;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

        super.onPostExecute(aBoolean);
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

}
