package cn.teltaren.android.qtapplib.bean;

/**
 * App details handed to a web view as JSON.
 */
public class AppInfoBeanForWebView {

    private String appVersion;
    private String buildNo;
    private String appName;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
