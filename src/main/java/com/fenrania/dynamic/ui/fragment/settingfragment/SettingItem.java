/*
 * Immutable pair of a display title and the Activity class that a settings row opens, as built by
 * DeviceSettingFragment.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

/**
 * 设置菜单中的一行：显示名称和点击后打开的界面
 */
public class SettingItem {
    private String title;
    /**
     * Stored as Class<?> so any Activity type fits; the click handler passes it straight to an
     * Intent.
     */
    private Class<?> activityClass;

    public SettingItem(String title, Class<?> activityClass) {
        this.title = title;
        this.activityClass = activityClass;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
