package com.meldelin.app.ivyplug.task.version;

/**
 * 清单 meta-data APP_INFO 中的 json：erea、standrad、version、function
 */
public class AppInfo {
    private String erea;
    private String standrad;
    private String version;
    private String function;

    public String getErea() {
        return erea;
    }

    public String getStandrad() {
        return standrad;
    }

    public String getVersion() {
        return version;
    }

    public String getFunction() {
        return function;
    }
}
