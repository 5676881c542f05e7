/*
 * Handles the download-complete broadcast for the app's own update download and, on success, opens
 * the system package installer on the file. The id to match is read from the "versionUpdate"
 * preferences under "downloadId", which must already be stored, and other downloads are ignored. A
 * successful download's local path is saved under "downloadUri"; failed or unfinished downloads
 * are removed.
 */
package com.fenrania.dynamic.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadBroadcastReceiv";
    @Override
    public void onReceive(Context context, Intent intent) {
        downloadComplete(context, intent);
    }
    private void downloadComplete(Context context, Intent intent) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        // The defaults differ (0 for the stored id, -1 for the extra), so a missing stored id and
        // a missing extra never match each other.
        long enqueceId=sharedPreferences.getLong("downloadId",0);
        DownloadManager downloadManager= (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId= intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (enqueceId==downloadId) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(enqueceId);
            Cursor c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    ToastUtil.showMsg("下载完成");
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("downloadUri", uri);
                    // commit writes synchronously, so the path is saved before the installer
                    // starts.
                    editor.commit();
                    installVersion(uri , context) ;
                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                    ToastUtil.showMsg("抱歉，下载失败");
                    downloadManager.remove(downloadId);
                } else {
                    // Any other status, such as paused or pending, also removes the download.
                    downloadManager.remove(downloadId);
                }
            }
        }
    }

    private void installVersion(String uri ,Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Needed because the activity is started from a receiver's Context and not from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //  FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >23) {
            File downloadFile = new File(uri);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.fenrania.dynamic.fileprovider", downloadFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 参数1 Uri 参数2 文件类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.parse("file://" + uri), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
