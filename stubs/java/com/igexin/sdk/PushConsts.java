// Stand-in for the GeTui push SDK (not served): the extras of a push intent.
package com.igexin.sdk;

public class PushConsts {

    /** Int extra telling what the intent carries. */
    public static final String CMD_ACTION = "action";
    /** A message: byte[] extra "payload", plus "taskid" and "messageid". */
    public static final int GET_MSG_DATA = 10001;
    /** The client id: String extra "clientid". */
    public static final int GET_CLIENTID = 10002;
}
