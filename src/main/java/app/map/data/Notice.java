package app.map.data;

import java.io.Serializable;
import java.util.Date;

/**
 * readStatus is primitive and reads false until set. parsedDate is filled by
 * NoticeList.parseNoticeDates and stays null when the datetime fails to parse.
 */
public class Notice implements Serializable {
    //通知ID
    @m3.c_2("notice_id")
    public String noticeId;
    //通知タイトル
    @m3.c_2("title")
    public String title;
    //重要度
    @m3.c_2("importance")
    public String importance;
    //通知内容
    @m3.c_2("notice_text")
    public String noticeText;
    //通知日時
    @m3.c_2("notice_datetime")
    public String noticeDatetime;
    //既読状態
    @m3.c_2("read_status")
    public boolean readStatus;
    //通知枝番
    @m3.c_2("message_id_branch")
    public Integer messageIdBranch;

    //以下の項目はRESTのインターフェースには存在しない
    public Date parsedDate;
}
