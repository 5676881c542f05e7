/*
 * Lets the user pick one file from the app's log directory and show its text in a scrolling view.
 * A load click runs LoadDeviceTask, which lists the directory's regular files off the main thread
 * and fills the shared name list and the spinner. Choosing a spinner entry rebuilds a File from
 * that name and stores it in device. The open button then toggles between reading the whole file
 * into the text view and clearing it. While a file is shown, the spinner is disabled and reloading
 * is refused, so the selection cannot change under the displayed text.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.angmarch.views.NiceSpinner;

public class LogFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "LogFragment";

    private Activity mActivity;
    private NiceSpinner nsDevices;
    private TextView tvContent;
    private Button btnOpen;
    /**
     * Names of the files found by the last load; spinner positions index into this list, so it
     * must match the adapter's contents.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The log file currently chosen in the spinner; stays null until a selection happens, and open
     * refuses to run while it is null.
     */
    private File device;
    /**
     * True while a file's text is on screen; it decides whether the open button opens or closes
     * and whether loading is allowed.
     */
    private boolean isOpened = false;
    private Button btnLoad;
    private ScrollView sv_content;

    public LogFragment() {
        // Reads the summary text through the static BaseApp.activity, so that activity must
        // already be set when this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_log);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_log, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sv_content= (ScrollView) view.findViewById(R.id.sv_content_log);
        nsDevices = (NiceSpinner) view.findViewById(R.id.ns_devices_log);
        nsDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //选择之后的操作
                String key = list.get(position);
                // Uses the same directory that LoadDeviceTask scans, so each listed name resolves
                // back to the file it came from.
                String fileName = AppEnvironment.getLogDir() + "/Log/" + key;
                File device = new File(fileName);
                LogFragment.this.device = device;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tvContent = (TextView) view.findViewById(R.id.tv_content_log);
        // Lets the text view scroll on its own, as well as inside the surrounding ScrollView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnLoad = (Button) view.findViewById(R.id.btn_load_log);
        btnLoad.setOnClickListener(this);
        btnOpen = (Button) view.findViewById(R.id.btn_open_log);
        btnOpen.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_load_log:
                // Reloading while a file is open would replace the list behind the disabled
                // spinner, so it is blocked until the file is closed.
                if (!isOpened) {
                    KProgressHUD dialog = new KProgressHUD(mActivity);
                    dialog.setLabel("加载文件中");
                    LoadDeviceTask task = new LoadDeviceTask(dialog);
                    task.execute();
                } else {
                    ToastUtil.showMsg("请先关闭文件");
                }
                break;
            case R.id.btn_open_log:
                if (device == null) {
                    ToastUtil.showMsg("请选定驱动");
                    break;
                }
                // Opening clears old text, then locks the spinner and relabels the button before
                // reading, so a second click takes the close branch.
                if (!isOpened) {
                    tvContent.setText("");
                    isOpened = true;
                    nsDevices.setEnabled(false);
                    btnOpen.setText("关闭");
                    try {
                        FileInputStream fis = new FileInputStream(device);
                        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                        String line = br.readLine();
                        while (line != null) {
                            try {
                                // readLine strips line terminators, so a CRLF is appended to keep
                                // each line on its own row.
                                tvContent.append(line + "\r\n");
                                line = br.readLine();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                        // Scrolls to the end of the text so the newest log entries at the bottom
                        // are visible first.
                        sv_content.smoothScrollTo(0,tvContent.getBottom());
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    // Closing clears the text and re-enables the spinner, but device stays set, so
                    // the same file can be opened again without reselecting it.
                    tvContent.setText("");
                    isOpened = false;
                    nsDevices.setEnabled(true);
                    btnOpen.setText("打开");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the selection and open state so a recreated view starts closed, matching the
        // freshly inflated button and spinner.
        device = null;
        isOpened = false;
    }

    /**
     * Loads the log file names on a background thread while a progress dialog is shown, then fills
     * the spinner on the main thread.
     */
    class LoadDeviceTask extends AsyncTask<Void, Integer, ConcurrentHashMap<String, File>> {

        private KProgressHUD dialog;

        public LoadDeviceTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null) {
                dialog.show();
            }
            // Runs on the main thread before the background work, so the list is empty before
            // onPostExecute adds names to it.
            list.clear();
        }

        @Override
        protected ConcurrentHashMap<String, File> doInBackground(Void... voids) {
            //先在指定路径下找到指定的文件
            String Path = AppEnvironment.getLogDir() + "/Log/";
            // Keyed by file name; names are unique within one directory, so no entry overwrites
            // another.
            ConcurrentHashMap<String, File> filelist = new ConcurrentHashMap<>();

            File fbPath = new File(Path);
            if (fbPath.exists() && fbPath.isDirectory()) {
                File[] files = fbPath.listFiles();
                if (files != null) {
                    // Sorts by last-modified time, oldest first: files changed at 1000 and 2000
                    // give a difference of -1000, so the comparator returns -1.
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            // The long difference is reduced to -1, 0 or 1 rather than cast to
                            // int, which could cut off a large gap between timestamps.
                            long diff = f1.lastModified() - f2.lastModified();
                            if (diff > 0)
                                return 1;
                            else if (diff == 0)
                                return 0;
                            else
                                return -1;
                        }
                    });
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        // Subdirectories are skipped, so only regular files can be selected and
                        // read.
                        if (file.isFile()) {
                            filelist.put(file.getName(), file);
                        }
                    }
                }
            } else {
                System.out.println("路径不存在或不是文件夹");
                // A null result tells onPostExecute that the directory is missing, which it treats
                // the same as finding no files.
                filelist = null;
            }
            return filelist;
        }

        @Override
        protected void onPostExecute(ConcurrentHashMap<String, File> devices) {
            // The spinner is only given a new adapter when at least one file was found.
            if (devices != null && devices.size() > 0) {
                for (File device : devices.values()) {
                    list.add(device.getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity,
                        android.R.layout.simple_list_item_1, list);
                nsDevices.setAdapter(adapter);
                // Selects the first entry at once, which is meant to fire the item listener so
                // device points at a real file.
                nsDevices.setSelectedIndex(0);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
