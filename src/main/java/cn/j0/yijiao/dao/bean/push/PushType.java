/*
 * Type tags that PushComment and PushTask set as their default type.
 */
package cn.j0.yijiao.dao.bean.push;

public interface PushType {
	public static final String comment = "comment";
	public static final String task = "task";

}
