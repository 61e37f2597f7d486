// Stand-in for the Kuaishou (Kwai) share SDK: a share request, with the target platforms.
package com.kwai.opensdk.sdk.model.base;

public class BaseReq {
    public String sessionId;
    public String transaction;
    public String thirdExtraInfo;
    public String[] platformArray = new String[0];

    public void setPlatformArray(String[] platformArray) {
        this.platformArray = platformArray;
    }
}
