package cn.teltaren.qfd.teaching.chat;

import java.util.Date;

/**
 * One chat message as the classroom shows it: the sender's role (3 for an assistant), its state,
 * the sender and receiver with their avatars, the text, whether it was sent by this user and
 * whether it has been sent, and its time.
 */
public class TeachingChatMessage {
    private final int type;
    private final int state;
    private final String fromUserName;
    private final String fromUserAvatar;
    private final String toUserName;
    private final String toUserAvatar;
    private final String content;
    private final boolean isSend;
    private final boolean sendSuccess;
    private final Date time;

    public TeachingChatMessage(int type, int state, String fromUserName, String fromUserAvatar,
            String toUserName, String toUserAvatar, String content, boolean isSend,
            boolean sendSuccess, Date time) {
        this.type = type;
        this.state = state;
        this.fromUserName = fromUserName;
        this.fromUserAvatar = fromUserAvatar;
        this.toUserName = toUserName;
        this.toUserAvatar = toUserAvatar;
        this.content = content;
        this.isSend = isSend;
        this.sendSuccess = sendSuccess;
        this.time = time;
    }

    /**
     * The sender's role.
     */
    public int getType() {
        return type;
    }

    public int getRoleId() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
