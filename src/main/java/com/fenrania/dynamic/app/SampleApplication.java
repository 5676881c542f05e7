/*
 * Tinker entry Application: it loads patches through TinkerLoader, then delegates to BaseApp, with
 * load verification off.
 */
package com.fenrania.dynamic.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 这个类的作用是，帮助您去管理Tinker，同时使用loader来加载sample的主要的Application
 */
public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(7, "com.fenrania.dynamic.app.BaseApp", "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
