// Stand-in for the GeTui push SDK (not served): what every message from the SDK carries.
package com.igexin.sdk.message;

public class GTMessage {

    String pkgName;
    String clientId;

    /**
     * No app id is configured for the stand-in.
     */
    public String getAppid() {
        return null;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
