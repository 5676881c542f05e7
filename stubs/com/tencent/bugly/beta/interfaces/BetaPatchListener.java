/*
 * Stand-in for com.tencent.bugly.beta.interfaces.BetaPatchListener (Tencent Bugly SDK): listener
 * of hot-patch events. In the stand-in no patch ever arrives, so it is never called.
 */
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String patchFile);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
