package app.im.chat.network.request;

import app.framework.http.request.BaseRequest;
import java.io.File;

/** A private message sent through the server (text, image or voice; files go as multipart parts). */
public class SendMessageRequest extends BaseRequest {
    public String type;
    public String toUid;
    public int isQuickReply;
    public String message;
    public String md5Message;
    public String md5;
    public File picFile;
    public String txtMsg;
    public String imgMsg;
    public String voiceUrl;
    public File voiceFile;
}
