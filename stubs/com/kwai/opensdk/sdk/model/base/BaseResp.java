// Stand-in for the Kuaishou (Kwai) share SDK: the answer to a share request.
package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
}
