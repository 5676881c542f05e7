/*
 * Base class for the setting pages. It holds the page label that each subclass sets in its
 * constructor. It also copies a file chosen in a picker into the app cache, so callers get an
 * ordinary file path instead of a Uri.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置、校准、项目管理各页的基类。_strSummary 是该页在左侧列表中的名称，由子类构造时设置。
 */
public abstract class BaseSettingFragment extends Fragment {
    /**
     * Set by each subclass constructor and read through getSummary; it stays null for a subclass
     * that never assigns it.
     */
    protected String _strSummary;

    public String getSummary() {
        return _strSummary;
    }

    /***
     * 将文件选择器返回的文件(content:// 或 file://)以原文件名复制到缓存目录，返回其路径，失败时返回null
     */
    protected String copyToCache(Uri uri) {
        try {
            // The last path segment is only a fallback name; the provider's DISPLAY_NAME column
            // replaces it when that column exists and is non-null.
            String name = uri.getLastPathSegment();
            try (Cursor c = getActivity().getContentResolver().query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0 && c.getString(idx) != null) {
                        name = c.getString(idx);
                    }
                }
            }
            // getName() keeps only the final component, so a name like "dir/sub/data.csv" becomes
            // "data.csv" and the copy lands directly in the cache directory. A null name becomes
            // "import", and an existing file with the same name is overwritten.
            File out = new File(getActivity().getCacheDir(), new File(name == null ? "import" : name).getName());
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at end of stream; try-with-resources
                // closes both streams even when the copy throws.
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogToFile.e("BaseSettingFragment", "copyToCache:" + e.getMessage());
            return null;
        }
    }
}
