/*
 * Static helpers that show or dismiss a KProgressHUD only when it is not already in that state.
 * Callers may call them repeatedly or pass a null dialog.
 */
package com.fenrania.dynamic.ui.view;

import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

/**
 * 进度框的显示与关闭，允许传入 null
 */
public class DialogUtils {

    public static void showDialog(KProgressHUD hud) {
        if (hud != null && !hud.isShowing()) {
            hud.show();
        }
    }

    public static void dimissDialog(KProgressHUD hud) {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }
}
