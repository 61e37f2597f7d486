// Stand-in for the Kuaishou (Kwai) share SDK: share one video to the Kuaishou editor.
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SingleVideoEdit {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;
    }
}
