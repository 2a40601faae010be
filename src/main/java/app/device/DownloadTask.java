/*
 * Downloads one URL to a local file path on a background thread, and reports percent progress and
 * one result string to an optional DownloadListener. Call execute with the URL and then the output
 * path. doInBackground reads the body in 1024-byte chunks and publishes progress, which
 * onProgressUpdate passes to the listener. Its return value goes through onPostExecute to
 * onComplete: the output path on success, or a string starting with "ERR_" otherwise.
 */
package app.device;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//文件下载异步任务
public class DownloadTask extends AsyncTask<String, Integer, String> {// param progress result
    /**
     * 下载监听接口
     */
    public interface DownloadListener {
        //过程
        void onProgress(Integer... progress);

        //结果
        void onComplete(String result);
    }

    /**
     * The listener may be null; both callbacks check it before forwarding anything.
     */
    public DownloadTask(DownloadListener listener) {
        super();
        this.listener = listener;
    }

    public final DownloadListener listener;

    //进度
    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // AsyncTask delivers published values here on the UI thread, one percent value per
        // publishProgress call.
        if (listener != null)
            listener.onProgress(progress);
    }

    //结果
    @Override
    public void onPostExecute(String result) {
        // After cancel, AsyncTask calls onCancelled instead of this method, so onComplete is not
        // invoked for that run.
        if (listener != null)
            listener.onComplete(result);
    }

    //后台下载
    @Override
    public String doInBackground(String... arg) {// 第一个参数为下载地址,第二个参数是文件缓存的最终路径
        String urlStr = arg[0];
        String outPutFilePath = arg[1];
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            int responseCode = connection.getResponseCode();

            // Any status other than 200 returns before the output stream is opened, so no file is
            // created.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "ERR_Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // getContentLength gives -1 when the server sends no length; then progress is never
            // published and the zero-size branch below is skipped.
            int contentLength = connection.getContentLength();// 获取到文件的大小
            in = connection.getInputStream();
            out = new FileOutputStream(outPutFilePath);
            byte[] data = new byte[1024];
            long total = 0;
            int count;
            while ((count = in.read(data)) != -1) {
                //把下载数据写入文件
                if (isCancelled()) {
                    // Cancellation is checked once per chunk after each read. The partly written
                    // file stays on disk, and the finally block closes the output stream.
                    in.close();
                    return "ERR_CANCELLED";
                }
                total += count;
                // Example: with contentLength 2048, after two 1024-byte reads total is 2048, and
                // 2048*100/2048 publishes 100. Because total is a long, the multiplication does
                // not overflow.
                if (contentLength > 0)
                    // only if total length is known
                    publishProgress((int) (total * 100 / contentLength));//更新进度
                out.write(data, 0, count);
            }
            try {
                out.flush();
                out.close();
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
            }
            //文件大小为0时删除文件
            if (contentLength == 0) {
                // A declared length of 0 still creates an empty file through FileOutputStream, so
                // it is removed here and the result says whether the delete succeeded.
                File tmp = new File(outPutFilePath);
                if (tmp.isFile() && tmp.exists())
                    return tmp.delete() ? "ERR_FILE_SIZE" : "ERR_FAIL_DELFILE";
                else
                    return "ERR_FILE_SIZE";
            }
            return outPutFilePath;
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O failure, becomes "ERR_" followed by
            // the exception's toString.
            return "ERR_" + e.toString();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            } if (connection != null)
                connection.disconnect();
        }
    }

}
