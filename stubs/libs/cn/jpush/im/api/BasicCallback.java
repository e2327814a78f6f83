// Plain stand-in for JMessage (JPush IM, an IM service not rebuilt): the answer to one call, 0 for success.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
