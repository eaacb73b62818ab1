package com.lannevel.union.sdk.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import java.io.File;

/**
 * Opens the system installer for an ad's downloaded APK.
 */
public final class ApkInstallHelper {

    /** Installs {@code <packageName>.apk} from the app's external files Download folder, if it is there. */
    public static void install(String packageName, UnionDrawVideoAd.AdInfo adInfo) {
        Context context = AdUnionTool.getAdTool().getContext();
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
        if (!apk.exists()) {
            BLogger.d("UAD_LOG", "安装包不存在 " + apk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
