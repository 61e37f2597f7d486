// Stand-in for the Kuaishou (Kwai) share SDK: share one picture to the Kuaishou editor.
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SinglePictureEdit {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;
    }
}
