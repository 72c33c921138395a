// Stand-in for ShareSDK (not served): what a platform keeps of its authorised user.
package cn.sharesdk.framework;

public class PlatformDb {

    /**
     * No platform authorises anyone here, so there is no user id.
     */
    public String getUserId() {
        return null;
    }
}
