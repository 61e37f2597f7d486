// Stand-in for the Kuaishou (Kwai) share SDK: the app package of a request's first platform.
package com.kwai.opensdk.sdk.utils;

import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class KwaiPlatformUtil {
    public static String getPackageNameByReq(Context context, BaseReq req) {
        String platform = req.platformArray.length > 0 ? req.platformArray[0] : "kwai_app";
        return "nebula_app".equals(platform) ? "com.kuaishou.nebula" : "com.smile.gifmaker";
    }
}
