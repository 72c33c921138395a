/*
 * Decides whether an app update is needed by comparing the current version string with the one the
 * platform returns, reading both as three dot-separated decimal numbers. needReLogin always
 * answers no.
 */
package cn.j0.yijiao.utils;

/**
 * 判断版本
 *
 *
 */
public class UpgradeUtil {

    /**
     * 比较当前APP版本与平台最新版本，决定是否要升级
     *
     * @param appVersion 当前App版本号
     * @param version    平台接口返回版本号
     * @return
     */
    public static boolean versionCompare(String appVersion, String version) {

        //初始时返回false，不更新
        boolean result = false;

        if (!StringUtil.isEmpty(appVersion) && !StringUtil.isEmpty(version) && !appVersion.equals(version)) {

            String[] curVersions = appVersion.split("\\.");
            String[] newVersions = version.split("\\.");

            if (curVersions.length != 3 || newVersions.length != 3) { //仅对比xx.xx.xx格式
                return result;
            }

            int[] curVersionNum = new int[3];
            int[] newVersionNum = new int[3];
            // Parts are compared as numbers, so "1.10.0" ranks above "1.9.0". A non-numeric part
            // such as "beta" makes Integer.parseInt throw NumberFormatException, which is not
            // caught here.
            for (int i = 0; i < curVersions.length; i++) {
                curVersionNum[i] = Integer.parseInt(curVersions[i], 10);
            }
            for (int i = 0; i < newVersions.length; i++) {
                newVersionNum[i] = Integer.parseInt(newVersions[i], 10);
            }

            //第一位判断
            if (newVersionNum[0] <= curVersionNum[0]) {
                // Example: current 1.2.3 against platform 1.3.0 has equal first parts, then 3 > 2
                // in the second, so the result is true; against platform 1.1.9 the second part is
                // smaller and false is returned.
                if (newVersionNum[0] == curVersionNum[0]) { //两个值相等，进行下一位判断
                    //第二位判断
                    if (newVersionNum[1] <= curVersionNum[1]) {
                        if (newVersionNum[1] == curVersionNum[1]) { //两个值相等，进行下一位判断
                            //第三位判断
                            if (newVersionNum[2] <= curVersionNum[2]) {
                                return result;
                            } else {//第三位的值比目前大，需要更新
                                result = true;
                            }
                        } else { //第二位的值比目前小，不需要更新
                            return result;
                        }
                    } else {//第二位的值比目前大，需要更新
                        result = true;
                    }
                } else { //第一位的值比目前小，不需要更新
                    return result;
                }
            } else { //第一位的值比目前大，需要更新
                result = true;
            }

        }

        return result;
    }


    /**
     * 是否需要登录界面登录
     * @return true-需要登录 false-无需登录
     */
    public static boolean needReLogin() {
        // Always returns false, whatever the session or version state.
        return false;
    }
}
