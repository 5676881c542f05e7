/*
 * Holds the user, password and mountpoint used for NTRIP login, each defaulting to an empty
 * string. equals and hashCode use all three fields, and a null field counts as equal only to
 * another null, so two instances match only when every field matches.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

/**
 * NTRIP登录参数:用户、密码、挂载点
 */
public class NtripParam {
    private String userId = "";
    private String pwd = "";
    private String mountpoint = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    /**
     * 三项都相同即为同一登录
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NtripParam)) {
            return false;
        }
        NtripParam that = (NtripParam) o;
        return same(userId, that.userId) && same(pwd, that.pwd) && same(mountpoint, that.mountpoint);
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual 31 multiplier, counting a null as 0, so objects
        // that are equal under equals get the same hash.
        int result = userId == null ? 0 : userId.hashCode();
        result = 31 * result + (pwd == null ? 0 : pwd.hashCode());
        result = 31 * result + (mountpoint == null ? 0 : mountpoint.hashCode());
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
