/*
 * Holds one notice read from JSON, with each field described in place. parsedDate is filled from
 * noticeDatetime by NoticeList.parseNoticeDates. read_status is a primitive boolean, so a notice
 * without that key reads as unread, false.
 */
package app.map.data;

import java.io.Serializable;
import java.util.Date;
import com.google.gson.annotations.SerializedName;

public class Notice implements Serializable {
    //通知ID
    @SerializedName("notice_id")
    public String noticeId;
    //通知タイトル
    @SerializedName("title")
    public String title;
    //重要度
    @SerializedName("importance")
    public String importance;
    //通知内容
    @SerializedName("notice_text")
    public String noticeText;
    //通知日時
    @SerializedName("notice_datetime")
    public String noticeDatetime;
    //既読状態
    @SerializedName("read_status")
    public boolean readStatus;
    //通知枝番
    @SerializedName("message_id_branch")
    public Integer messageIdBranch;

    //以下の項目はRESTのインターフェースには存在しない
    public Date parsedDate;
}
