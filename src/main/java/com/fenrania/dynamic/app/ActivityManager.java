/*
 * Keeps one process-wide stack of Activity objects in push order, so callers can find the newest
 * one or finish groups of them. init must run once before getInstance, which throws
 * IllegalStateException otherwise; the private constructor creates the stack. Every push and every
 * endActivity call logs the stack's contents. endActivity is the path that both finishes an
 * activity and removes it from the stack.
 */
package com.fenrania.dynamic.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

/***
 * 管理Activity
 * 
 */
public class ActivityManager {

    private static final String TAG = "ActivityManager";

    private static ActivityManager instance = null;

    /**
     * Static, but created only in the private constructor, so it stays null until init runs.
     */
    private static Stack<Activity> stack = null;

    public static ActivityManager getInstance() {
        if(instance == null){
            throw new IllegalStateException("ActivityManager need init");
        }
        return instance;
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new ActivityManager();
        }
    }

    private ActivityManager() {
        stack = new Stack<>();
    }

    /**
     * 存放到集合Stack中
     * 
     * @param pActivity
     */
    public void pushStack(Activity pActivity) {
        // Duplicates are not checked, so pushing the same activity twice leaves two entries.
        stack.add(pActivity);
        show();
    }

    /**
     * 测试输出Stack
     */
    private void show() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("当前栈内:\n");
        sb.append("-------------------\n");
        for (Activity s : stack) {
            sb.append(s.getLocalClassName());
            sb.append("\n");
        }
        sb.append("-------------------\n");
        Log.i(TAG, sb.toString());
    }

    /**
     * 移除某个Activity
     * 
     * @param activity
     */
    public void endActivity(Activity activity) {
        try{
            // A null argument or an empty stack returns early, yet the finally block still logs
            // the stack.
            if (activity == null || stack.isEmpty()) {
                return;
            }
            activity.finish();
            stack.remove(activity);
        }
        catch (Exception ex){
            Log.e(TAG, "endActivity:" + ex.getMessage());
        }
        finally {
            show();
        }
    }

    /**
     * 结束除该类之外的全部Activity
     * @param cls
     */
    public void endClass(Class<?> cls){
        for (Activity a : stack) {
            if(!cls.equals(a.getClass())){
                a.finish();
            }
        }
    }

    /**
     * 获取当前Activity
     */
    public Activity currentActivity() {
        // The last pushed element counts as current; an empty stack yields null rather than
        // throwing.
        return !stack.isEmpty() ? stack.lastElement()
                : null;
    }

    /**
     * 移除全部Activity
     */
    public void finishAll() {
        // Each pass finishes and removes the top activity through endActivity, so the stack
        // empties from newest to oldest.
        while (!stack.isEmpty()) {
            Activity activity = currentActivity();
            endActivity(activity);
        }
    }

    /**
     * 结束指定类名之外的所有Activity
     * 
     * @param cls
     */
    public void popClsActivity(Class<?> cls) {
        // 遍历副本，endActivity会从stack中移除元素
        for (Activity activity : new ArrayList<>(stack)) {
            if (!activity.getClass().equals(cls)) {
                endActivity(activity);
            }
        }
    }

    /**
     * 结束整个应用
     */
    public void AppExit(Context context) {
        try {
            finishAll();
            // finishAll runs first so every tracked activity is finished before the process exits
            // with status 0.
            System.exit(0);
        } catch (Exception e) {
            Log.e(TAG, "AppExit:" + e.getMessage());
        }
    }
}
