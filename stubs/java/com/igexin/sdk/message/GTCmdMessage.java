// Stand-in for the GeTui push SDK (not served): the result of a command sent to the SDK.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTMessage {

    int action;

    public int getAction() {
        return action;
    }
}
