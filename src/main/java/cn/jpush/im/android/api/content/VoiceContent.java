package cn.jpush.im.android.api.content;

import android.text.TextUtils;

import cn.jmessage.a.a.e;
import cn.jmessage.biz.a_2;
import cn.jmessage.biz.e.d;
import cn.jmessage.biz.g.h;
import cn.jmessage.biz.k.b;
import cn.jmessage.support.google.gson.annotations.Expose;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/**
 *The content sent in message when user want to send a voice note
 */
public class VoiceContent extends MediaContent {
    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", "", "", ""};
        MESSAGES = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            MESSAGES[index] = decode(encoded[index]);
        }
    }

    /**
     * Restores an obfuscated string by XOR-ing each char with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Protect Constructor.</p>
     * If want create VoiceContent instance, use {@link #VoiceContent(File, int)}</p>
     */
    protected VoiceContent() {
        super();
    }

    @Expose
    private Number duration;

    /**
     * Create VoiceContent instance
     * @param voiceFile User local voice file
     * @param duration Voice file duration
     * @throws FileNotFoundException if voiceFile is null or it is not a file maybe it will new FileNotFoundException
     */
    public VoiceContent(File voiceFile,int duration) throws FileNotFoundException {

        if(! b.b(MESSAGES[0], null)) {

            return;
        }
        this.duration = duration;
        initMediaMetaInfo(voiceFile, ContentType.voice,null);
    }
    /**
     * Get voice file duration
     * @return voice file duration, or 0 if unknown
     */
    public int getDuration() {

        if (duration != null) {
            return duration.intValue();
        }
        return 0;
    }

    @Override
    public void cancelDownload(Message message) {

    }
    /**
     * Download Voice file
     * @param message
     * @param callback
     */
    public void downloadVoiceFile(final Message message, final  DownloadCompletionCallback callback) {
        if(! b.a(MESSAGES[2], callback)) {
            return;
        }
        String voicePath = getLocalPath();

        File file;
        if(!TextUtils.isEmpty(voicePath)&&(file = new File(voicePath)).exists()) {

            b.a(callback, 0, MESSAGES[3], file);

            return;
        }
        if(! a_2.h()) {
            b.a(callback, 871310, MESSAGES[1]);
            return;
        }

        e.a(new Callable() {

            @Override
            public Object call() throws Exception {
                d fileDown = new d();
                fileDown.a( (h) message,media_id, new DownloadCompletionCallback() {

                    @Override
                    public void onComplete(int status,String desc,File file) {

                        MessageStatus msStatus = MessageStatus.receive_success;
                        if(status == 0) {
                            local_path = file.getAbsolutePath();
                            updateMessageContent(message, VoiceContent.this);
                        }else {
                            msStatus = MessageStatus.receive_fail;
                        }
                        if(MessageDirect.receive==message.getDirect()){
                            updateMessageStatus(message, msStatus);

                        }
                        b.a(callback, status, desc,file);
                    }


                },false);

                return null;
            }
        });

    }

    @Override
    public boolean needAutoDownloadWhenRecv() {

        return true;
    }

}
