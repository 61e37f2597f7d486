// Stand-in for the Kuaishou (Kwai) share SDK: the media of a share request.
package com.kwai.opensdk.sdk.model.postshare;

import java.util.ArrayList;

public class PostShareMediaInfo {
    public ArrayList<String> mMultiMediaAssets = new ArrayList<>();
    public String mTag;
    public boolean mDisableFallback;
    public String mExtraInfo;
}
