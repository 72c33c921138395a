/*
 * Declares the push service permission name string for this package.
 */
package cn.j0.yijiao;

public final class Manifest {
    public static final class permission {
        public static final String yijiao = "getui.permission.GetuiService.cn.j0.yijiao";
    }
}
