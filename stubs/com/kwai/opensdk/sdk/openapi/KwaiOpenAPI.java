// Stand-in for the Kuaishou (Kwai) share SDK: hands a share request's media path on to the
// Kuaishou app through an Intent. The Kuaishou app itself is not part of this build.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

import java.util.ArrayList;
import java.util.UUID;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    public static final String ACTION_SHARE = "com.kwai.opensdk.action.SHARE";
    public static final String EXTRA_MEDIA_PATHS = "kwai_media_paths";

    private final Context context;
    private final String sessionId = UUID.randomUUID().toString();
    private final ArrayList<IKwaiAPIEventListener> listeners = new ArrayList<>();
    private OpenSdkConfig config = new OpenSdkConfig.Builder().build();

    public KwaiOpenAPI(Context context) {
        this.context = context;
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
        this.config = config;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        // Listeners are only stored in this stub and never called, whereas the Kuaishou SDK
        // reports each request's outcome to them through onRespResult.
        listeners.add(listener);
    }

    @Override
    public boolean isAppSupportUri(Context context, BaseReq req) {
        try {
            context.getPackageManager().getPackageInfo(KwaiPlatformUtil.getPackageNameByReq(context, req), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        ArrayList<String> paths = req instanceof SingleVideoEdit.Req ? ((SingleVideoEdit.Req) req).mediaInfo.mMultiMediaAssets
                : ((SinglePictureEdit.Req) req).mediaInfo.mMultiMediaAssets;
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(KwaiPlatformUtil.getPackageNameByReq(activity, req));
        intent.putExtra("transaction", req.transaction);
        intent.putExtra("sessionId", req.sessionId);
        intent.putStringArrayListExtra(EXTRA_MEDIA_PATHS, paths);
        if (config.setNewTaskFlag) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (config.setClearTaskFlag) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        return true;
    }
}
