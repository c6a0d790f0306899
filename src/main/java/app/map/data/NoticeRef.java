/*
 * Builds a JSON reference to one notice from its notice id and message branch number, each set
 * through its own setter.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class NoticeRef implements Serializable {
    @SerializedName("notice_id")
    private String noticeId;
    public void setNoticeId(String value) {
        this.noticeId = value;
    }

    @SerializedName("message_id_branch")
    private Integer messageIdBranch;
    public void setMessageIdBranch(Integer value) {
        this.messageIdBranch = value;
    }
}
