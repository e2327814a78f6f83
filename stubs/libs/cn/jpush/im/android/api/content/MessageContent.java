// Plain stand-in for JMessage (JPush IM, an IM service not rebuilt): what a message carries.
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
