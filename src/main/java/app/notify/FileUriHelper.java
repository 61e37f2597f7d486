/*
 * Turns a file into a content URI string that the target app of a share request can read, or
 * returns null. The URI comes from FileProvider under the authority formed by the package name
 * plus ".fileprovider". Read permission is granted to the package that KwaiPlatformUtil resolves
 * from the request.
 */
package app.notify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

import java.io.File;

public class FileUriHelper {
    
    public static String getShareFileUri(Activity context, File file, BaseReq sendMessage, IKwaiOpenAPI kwaiOpenApi) {
        String shareUri = null;
        try {
            // Below API 24, or when kwaiOpenApi reports that the target app does not accept URIs,
            // the result stays null.
            if (Build.VERSION.SDK_INT >= 24 && kwaiOpenApi.isAppSupportUri(context.getApplicationContext(), sendMessage)) {
                String authority = context.getPackageName() + ".fileprovider";
                Uri uriForFile = FileProvider.getUriForFile(context.getApplicationContext(), authority, file);
                context.grantUriPermission(KwaiPlatformUtil.getPackageNameByReq(context, sendMessage), uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareUri = uriForFile.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUri;
    }
}
