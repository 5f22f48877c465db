/*
 * Upgrade descriptor filled by Gson from content, url, version and isForceUpdate. The caller sets
 * the installed version with setCurVersion, then hasNewVersion compares it with the server version
 * turned into an integer. getDownloadFile maps the url to a local file through a DownloadUtils
 * key, or returns null when CommonUtils rejects the url.
 */
package com.talrobex.bean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.meltara.clientcommon.CommonUtils;
import com.meltara.download.DownloadUtils;

import java.io.File;

public class UpgradeInfo {
    @SerializedName("content")
    public String content;

    @SerializedName("url")
    public String url;
    @SerializedName("version")
    public String version;
    @SerializedName("isForceUpdate")
    public int isForceUpdate;

    public int curVersion;


    public void setCurVersion(int version) {
        this.curVersion = version;
    }

    public boolean hasNewVersion() {
        return getServiceVersion() > curVersion;
    }

    public File getDownloadFile(Context context) {
        return CommonUtils.isStringInvalid(url) ? null : DownloadUtils.getDownloadFile(context, DownloadUtils.genKeyForUrl(url));
    }


    public boolean isForceUpdate() {
        return isForceUpdate == 1;
    }
    /**
     * Removes the dots and parses the rest: "2.1.3" becomes "213" and so 213. An invalid or
     * unparseable version yields 0, so hasNewVersion is then false for any non-negative
     * curVersion.
     */
    public int getServiceVersion() {
        int serviceVersion = 0;
        if (!CommonUtils.isStringInvalid(version)) {
            String split[] = version.split("\\.");
            if (split != null && split.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    builder.append(split[i]);
                }
                try {
                    serviceVersion = Integer.valueOf(builder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return serviceVersion;
    }


}
