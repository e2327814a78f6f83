/*
 * Reads the installed versionCode, posts it to Api/Index/version and, only when the answer holds a
 * larger version, shows a dialog whose positive button opens the returned URL with ACTION_VIEW.
 * Only onSuccess is handled, so failed requests and answers without data end without any dialog.
 */
package com.nornevel.component_mine.ui.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the newest version; when it is newer than this app's versionCode, a dialog
 * offers its download link, which opens in the browser.
 */
public class UpdateNewApk {
    /**
     * Must be an Activity, because AlertDialog needs an activity window; the same context starts
     * the link.
     */
    private Context context;

    public UpdateNewApk(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        final int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, no request is sent and no dialog appears.
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("version", "" + versionCode);
        HttpClient.post("Api/Index/version", map, context, new HttpClient.HttpCallback<HttpResult<VersionBean>>() {
            @Override
            public void onSuccess(HttpResult<VersionBean> result) {
                // The test is strictly greater: installed 12 with server 12 shows nothing, while
                // server 13 shows the dialog.
                if (result.data != null && result.data.version > versionCode) {
                    showUpdate(result.data);
                }
            }
        });
    }

    private void showUpdate(final VersionBean bean) {
        // The message shows the raw download URL; the negative button has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + bean.name)
                .setMessage(bean.url)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
                    }
                })
                .show();
    }

    /**
     * The data of Api/Index/version: the newest versionCode, its name and its download link.
     */
    static class VersionBean {
        int version;
        String name;
        String url;
    }
}
