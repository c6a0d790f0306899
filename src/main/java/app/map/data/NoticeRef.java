package app.map.data;

import java.io.Serializable;

public class NoticeRef implements Serializable {
    @m3.c_2("notice_id")
    private String noticeId;
    public void setNoticeId(String value) {
        this.noticeId = value;
    }

    /**
     * Boxed, so it stays null unless setMessageIdBranch is called.
     */
    @m3.c_2("message_id_branch")
    private Integer messageIdBranch;
    public void setMessageIdBranch(Integer value) {
        this.messageIdBranch = value;
    }
}
