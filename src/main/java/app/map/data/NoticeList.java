/*
 * Holds the notice list read from JSON. Notice.parsedDate stays null until parseNoticeDates runs,
 * and findById looks a notice up by its id.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.exception.DateUtil;
import app.util.AppLogger;
import com.google.gson.annotations.SerializedName;

public class NoticeList implements Serializable {
	private static final String TAG = NoticeList.class.getSimpleName();

	@SerializedName("message_infos")
	private List<Notice> messageInfos = new ArrayList<>();

	/**
	 * Null entries are skipped. Any exception from DateUtil.parseApiDateTime leaves that notice's
	 * parsedDate null and is only logged, so one bad date does not stop the rest from being
	 * parsed.
	 */
	public void parseNoticeDates() {
		Date date;
		Notice msgInfo;

		for (int i = 0; i < this.messageInfos.size(); i++) {
			msgInfo = this.messageInfos.get(i);
			if (msgInfo != null) {
				try {
					date = DateUtil.parseApiDateTime(msgInfo.noticeDatetime);
				} catch (Exception e) {
					date = null;
					AppLogger.logVerbose(TAG, "exchangeNoticeDateString2Date()" + e.getMessage());
				}
				msgInfo.parsedDate = date;
			}
		}
	}

	public List<Notice> getMessageInfos() {
		return this.messageInfos;
	}

	/**
	 * Scans the list in order and returns the first notice whose id equals id, or null if none
	 * matches. Every entry and its noticeId must be non-null, or the scan throws
	 * NullPointerException.
	 */
	public Notice findById(String id) {
		Notice result;

		result = null;

		for (int i = 0; i < this.messageInfos.size(); i++) {
			if (this.messageInfos.get(i).noticeId.equals(id)) {
				result = this.messageInfos.get(i);
				break;
			}
		}

		return result;
	}
}
