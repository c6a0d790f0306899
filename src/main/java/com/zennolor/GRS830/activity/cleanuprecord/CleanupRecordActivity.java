/*
 * Drives a screen that pages through stored cleaning-run maps next to a pager of graph pages,
 * where each graph page covers ten runs, with a history fragment and a summary fragment sharing
 * one container. The first onResume runs PreInitializeTask, and every onResume registers a
 * MapDataUpdateReceiver for three map-update actions, which onPause unregisters. initializeView
 * builds one map page per stored run, sizes the graph pager from the run count, and starts a
 * single MapDataLoadTask that the application object also holds. The listener callbacks keep the
 * two pagers in step, reload the visible map pages and open legend, notice and setting dialogs.
 * Fields such as currentPage, currentPageType and dialogOffset carry state between those
 * callbacks.
 */
package com.zennolor.GRS830.activity.cleanuprecord;

import app.adapter.GraphPagerAdapter;
import app.adapter.MapPagerAdapter;
import app.api.MapDataLoadTask;
import app.cleanup.summary.CleanupHistoryFragment;
import app.cleanup.summary.CleanupSummaryFragment;
import app.cleanup.summary.GraphPagerFragment;
import app.cleanup.summary.GraphSelectionListener;
import app.cleanup.summary.MapNavigationListener;
import app.cleanup.summary.MapPagerFragment;
import app.cleanup.summary.MapViewMode;
import app.cleanup.summary.OnDataLoadedListener;
import app.cleanup.summary.OnMapClickListener;
import app.cleanup.summary.OnMapMovedListener;
import app.cleanup.summary.OnMapReadyListener;
import app.cleanup.summary.OnMapZoomListener;
import app.cleanup.summary.OnPageHiddenListener;
import app.cleanup.summary.OnPageShownListener;
import app.cleanup.summary.OnRoomHiddenListener;
import app.cleanup.summary.OnRoomShownListener;
import app.cleanup.summary.OnTraceReadyListener;
import app.cleanup.summary.OnTraceStoppedListener;
import app.cleanup.summary.OnVisibilityListener;
import app.cleanup.summary.SummaryCallbacks;
import app.map.data.AreaSlot;
import app.map.data.AreaSlotTable;
import app.map.data.MapHistorySeqList;
import app.map.data.RuloMapData;
import app.map.data.ScheduleData;
import app.exception.BaseAreaFragment;
import app.exception.DateUtil;
import app.exception.ScheduleException;
import app.exception.ScheduleUtil;
import app.lock.MapLockTask;
import app.telnemex.RuloNetworkUtils;
import app.ui.dialog.LegendCallback;
import app.ui.dialog.LegendDialog;
import app.ui.dialog.MapSelectDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.NoticeDialog;
import app.ui.dialog.SummaryCallback;
import app.ui.dialog.SummaryLegendDialog;
import app.ui.dialog.TopDescriptionCallback;
import app.ui.dialog.TopDescriptionDialog;
import app.util.AppLogger;
import app.util.PreferenceStore;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.MapGuideActivity;
import com.zennolor.GRS830.activity.PanaRuloApplication;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rulo.state.RuloState;

public class CleanupRecordActivity extends MapGuideActivity implements
		OnMapClickListener, OnMapZoomListener, OnPageShownListener,
		OnPageHiddenListener, OnTraceStoppedListener, OnDataLoadedListener,
		OnMapReadyListener, OnTraceReadyListener, OnRoomShownListener,
		OnMapMovedListener, OnVisibilityListener, OnRoomHiddenListener,
		MapNavigationListener, SummaryCallbacks, GraphSelectionListener {

	static final String TAG = "CleanupRecordActivity";

	private final boolean historyEnabled = true;
	private final boolean summaryEnabled = false;

	CleanupHistoryFragment historyFragment;
	CleanupSummaryFragment summaryFragment;
	FrameLayout summaryButtonArea;
	FrameLayout historyButtonArea;
	TextView summaryButtonTxt;
	TextView historyButtonTxt;

	ViewPager mapViewPager;
	ViewPager graphViewPager;
	MapPagerAdapter mapPagerAdapter;
	GraphPagerAdapter graphPagerAdapter;

	private LegendDialog mapHelpDialog;
	private SummaryLegendDialog graphDialog;
	private NoticeDialog mapHelpSummaryDialog;
	MapSelectDialog settingDialog;
	private TopDescriptionDialog tipDialog;
	MessageDialog pageDataSource;
	FrameLayout underDialogLayout;
	private LinearLayout underDialogArea;
	Button underDialogYesButton;
	Button underDialogNoButton;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is the label for Calendar.SUNDAY (1)
	 * and index 6 is the label for Calendar.SATURDAY (7).
	 */
	private final String[] weekdayLabels = { "(日)", "(月)", "(火)", "(水)", "(木)",
			"(金)", "(土)" };

	/**
	 * Upper bound for the displayed cleaning time in minutes. setHistoryDateText clamps to it so
	 * the label never exceeds four digits.
	 */
	private final int maxMinutes = 9999;
	/**
	 * The three values onMapMoved, onVisible and onRoomHidden store as the trajectory speed before
	 * reloading the current map page.
	 */
	private final long shortDelay = 30L;
	private final long longDelay = 600L;
	private final long noDelay = 0L;
	private final int defaultMode = 1;

	private MapDataUpdateReceiver historyReceiver;
	private LaunchParams intentHandler;

	boolean isFirstCreate;
	/**
	 * Keys of the data map in the order RuloState.sortedKeys returns. setHistoryDateText reads it,
	 * so initializeView must fill it first.
	 */
	private List<Integer> sortedKeys = null;
	/**
	 * Index of the map page the history date text and the expand switch refer to. Several
	 * callbacks compare loop indexes against it to mark the page being drawn as current.
	 */
	int currentPage = 0;
	int currentPageType;
	int pendingPageIndex = 0;
	int dialogOffset = 0;
	int historyCount;
	int editMode = 2;
	int graphPageIndex = -1;
	RuloState dataManager;
	/**
	 * Makes the first onResume run PreInitializeTask instead of refreshing pages that do not exist
	 * yet.
	 */
	private boolean needsPreInit = true;
	MapDataLoadTask mapDownloadTask;
	boolean loading = false;
	/**
	 * Cleared by onActivityResult for request code 0 so the next onResume skips one refresh, then
	 * onResume sets it again.
	 */
	private boolean refreshOnResume = true;

	private LegendCallback legendCallback = new LegendGuideCallback(this);
	private SummaryCallback summaryLegendCallback = new SummaryGuideCallback(this);
	private TopDescriptionCallback topDescriptionCallback = new MapGuideCallback(
			this);

	private AnimatorListenerAdapter showAnimationListener = new RestoreUnderDialogListener(
			this);
	private AnimatorListenerAdapter hideAnimationListener = new HideUnderDialogListener(
			this);

	View.OnTouchListener noOpTouchListener = new NoOpTouchListener();
	View.OnClickListener underDialogYesListener = new ModeFiveClickListener(this);

	View.OnClickListener underDialogNoListener = new ModeFourClickListener(this);

	private View.OnClickListener tabClickListener = new TabSwitchClickListener(this);

	private CompoundButton.OnCheckedChangeListener expandSwitchListener = new ExpandSwitchListener(
			this);

	private View.OnClickListener backClickListener = new BackClickListener(this);
	private DialogInterface.OnClickListener dismissClickListener = new DismissClickListener();
	private View.OnClickListener modeOneClickListener = new ModeOneClickListener(
			this);
	private View.OnClickListener dismissListener = new ModeTwoClickListener(this);
	private View.OnClickListener blurClickListener = new ModeTwoOkClickListener(this);

	View.OnClickListener yesClickListener = new ConfirmClearListener(this);
	View.OnClickListener okClickListener = new DismissDialogListener(this);

	View.OnClickListener noClickListener = new DismissAllDialogsListener(this);

	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(
			this);
	private ViewPager.OnPageChangeListener mapPagePositionListener = new MapPagePositionListener(
			this);

	final boolean hasValidSetting() {

		// True only when the latest data exists, its map data has been fetched, its cleaning mode
		// is "1" and its complete status is 1. If the total target status is "1", the current data
		// must also be null or have a map count other than exactly 1 (for example 0 or 3).
		// Otherwise the total target status must be "0".
		return dataManager.findLatestData() != null
				&& dataManager.findLatestData().isMapDataGet()
				&& dataManager.findLatestData().getCleaningMode().equals("1")
				&& dataManager.findLatestData().getCompleteStatus() == 1
				&& (dataManager.findLatestData().getTotalTargetStatus()
						.equals("1") ? (dataManager.getCurrentData() == null || dataManager
						.getCurrentData().getMapCount().intValue() > 1)
						|| dataManager.getCurrentData().getMapCount()
								.intValue() == 0 : dataManager
						.findLatestData().getTotalTargetStatus().equals("0"));
	}

	final void enableEditTotalMap(boolean flag) {

		// Tells graph page 0 whether it may take touch and scroll input. The adapter must already
		// exist, so this cannot run before initializeView.
		AppLogger.logVerbose(
				TAG,
				(new StringBuilder()).append(
						"controlViewWithEditTotalMapCall START enabled：").append(
						flag).toString());

		/*
		 * 全体マップのタッチとスクロールを制御処理
		 */
		((GraphPagerFragment) graphPagerAdapter.getItem(0))
				.updateTouchListener(flag);

	}

	/**
	 * 表示中のマップページとグラフページを描画し直す。
	 */
	private void refreshMapPages() {
		// Redraws the map pages in the current tab's mode, then the expand switch and the date
		// text. The graph pages follow, so everything the pagers currently hold reflects the
		// latest data.
		this.rewriteCurrentPages(historyFragment.getCurrentTab());

		this.updateExpandButton();

		if (this.hasHistoryItems()) {
			this.setHistoryDateText(currentPage);
		}

		// The graph range starts one page before the current one, because the default offscreen
		// limit keeps one neighbour on each side. For example, current item 3 with 3 children
		// refreshes pages 2, 3 and 4.
		int pageIndex = graphViewPager.getCurrentItem() - 1;
		if (pageIndex < 0) {
			pageIndex = 0;
		}

		int endIndex = pageIndex + graphViewPager.getChildCount();
		for (int i = pageIndex; i < endIndex; i++) {
			((GraphPagerFragment) graphPagerAdapter.getItem(i)).refresh();
		}
	}

	private boolean hasHistoryItems() {
		return historyCount > 0;

	}

	/**
	 * 総掃除範囲表示スイッチの表示/非表示を切り替える。
	 */
	final void updateExpandButton() {
		boolean isFinishing = isFinishing();
		AppLogger.logVerbose(TAG, "expandButtonInitDisp isFinishing:"
				+ isFinishing);
		if (isFinishing) {
			return;
		}

		boolean flag = false;
		// In the trace tab the switch is left exactly as it is, not hidden.
		if (historyFragment.getCurrentTab() == MapViewMode.TRACE) {
			return;
		}
		/* 1ｺ目以外 */
		if (currentPage != 0) {
			findViewById(R.id.expandSwitchArea).setVisibility(View.INVISIBLE);
			return;
		}

		RuloMapData ruloMapData = dataManager.findLatestData();
		// The switch can only appear on page 0 when both the latest and the current data are
		// usable and the total target status is "0" or "1".
		if (ruloMapData != null && ruloMapData.isMapDataGet()
				&& dataManager.getCurrentData() != null
				&& dataManager.getCurrentData().getGarbageMap() != null
				&& (ruloMapData.getTotalTargetStatus().equals("1") || ruloMapData
						.getTotalTargetStatus().equals("0"))) {
			String currentEndDatetime = dataManager.getCurrentData()
					.getOperationEndDatetime();
			String prevEndDatetime = ruloMapData.getOperationEndDatetime();

			if (currentEndDatetime != null && prevEndDatetime != null) {
				try {
					long result = DateUtil.parseApiDateTime(currentEndDatetime)
							.getTime()
							- DateUtil.parseApiDateTime(prevEndDatetime)
									.getTime();

					// End times within one minute of each other count as the same run, so the
					// switch stays hidden. For example, 30 s apart gives 30000 ms, which is in
					// range. A parse failure leaves flag false and also hides the switch.
					if (result >= -60000L && result <= 60000L) {
						/* 終了時間が1分未満の時は表示しない */
						flag = false;
					} else {
						flag = true;
					}
				} catch (Exception exception) {
					AppLogger.logError(TAG, exception);
				}
			}
		}

		if (flag) {
			findViewById(R.id.expandSwitch).setEnabled(true);
			findViewById(R.id.expandSwitchArea).setVisibility(View.VISIBLE);
			((Switch) findViewById(R.id.expandSwitch))
					.setOnCheckedChangeListener(null);
			if (ruloMapData.getTotalTargetStatus().equals("1")) {
				((Switch) findViewById(R.id.expandSwitch)).setChecked(true);
			} else {
				if (ruloMapData.getTotalTargetStatus().equals("0")) {
					((Switch) findViewById(R.id.expandSwitch)).setChecked(false);
				}
			}
			((Switch) findViewById(R.id.expandSwitch))
					.setOnCheckedChangeListener(expandSwitchListener);
		} else {
			findViewById(R.id.expandSwitchArea).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * ===========================================================
	 * <p>
	 * <b>履歴マップ更新処理</b>
	 * </p>
	 */
	final void onHistoryMapUpdate(Intent intent) {
		// -1 when the intent carries no sequence number; no map page is expected to match it.
		int mapSeqNo = intent.getIntExtra("EXTRA_INT_SEQ_NO", -1);
		int itemIndex = 0;
		int startIndex = 0;

		/* マップ更新 */
		itemIndex = mapViewPager.getCurrentItem() - 2;
		if (itemIndex < 0) {
			itemIndex = 0;
		}
		AppLogger.logVerbose(TAG,
				"historyMapUpdate:ChildCount = "
						+ mapViewPager.getChildCount());
		int endIndex = itemIndex + mapViewPager.getChildCount();
		for (int i = itemIndex; i < endIndex; i++) {
			AppLogger.logVerbose(TAG, "historyMapUpdate:Target Item = " + i);
			try {
				MapPagerFragment pageItem = (MapPagerFragment) mapPagerAdapter
						.getItem(i);
				// Only pages showing the updated sequence number reload. The date text and the
				// expand switch are refreshed only when that page is the current one.
				if (mapSeqNo == pageItem.getMapSeqNo()) {
					pageItem.loadMap(this.historyFragment.getCurrentTab(),
							(i == currentPage));

					if (i == currentPage) {
						this.updateExpandButton();
						if (this.hasHistoryItems()) {
							this.setHistoryDateText(currentPage);
						}
					}
				}
			} catch (IndexOutOfBoundsException indexoutofboundsexception) {
				AppLogger.logVerbose(TAG,
						"historyMapUpdate:MAP Exception\n"
								+ indexoutofboundsexception);
			}

		}

		/* グラフ更新 */
		itemIndex = graphViewPager.getCurrentItem() - 1;
		if (itemIndex >= 0) {
			startIndex = itemIndex;
		}
		int graphEndIndex = startIndex + graphViewPager.getChildCount();
		for (int i = startIndex; i < graphEndIndex; i++) {
			try {
				GraphPagerFragment pageItem = (GraphPagerFragment) graphPagerAdapter
						.getItem(i);
				// A graph page is redrawn only if it covers the updated sequence number.
				if (pageItem.containsCount(mapSeqNo)) {
					pageItem.refresh();
				}
			} catch (IndexOutOfBoundsException indexoutofboundsexception1) {
				AppLogger.logVerbose(TAG,
						"historyMapUpdate:Graph Exception\n"
								+ indexoutofboundsexception1);
			}
		}

		// Afterwards the current page's room view is brought back: types 1 and 2 restart the room
		// animation if it is hidden, and type 3 cancels it and resets the view.
		if ((currentPageType == 1) || (currentPageType == 2)) {
			/* 部屋表示 再開 */
			int index = mapViewPager.getCurrentItem();
			MapPagerFragment pageItem = (MapPagerFragment) mapPagerAdapter
					.getItem(index);
			if (pageItem != null) {
				pageItem.startRoomAnimationIfHidden();
			}
		} else if (currentPageType == 3) {
			this.refreshCurrentPage();
		}
	}

	/**
	 * Reports page 0 to both page listeners by hand, because attaching a listener does not report
	 * the page already shown. This sets up the state that depends on the first page.
	 */
	private void resetPageCallbacks() {
		if (this.hasHistoryItems()) {
			pageChangeListener.onPageSelected(0);
			mapPagePositionListener.onPageSelected(0);
		}
	}

	/**
	 * The order matters: adapters are built before the pagers get them, sortedKeys is filled
	 * before the date text is read, and the download task is replaced before refreshMapPages
	 * redraws the pages.
	 */
	final void initializeView(MapHistorySeqList MapHistorySeqList) {
		if (historyFragment != null) {
			historyFragment.updateMapViewVisibility();
		}
		this.refreshPageState();

		this.historyCount = dataManager.getMapDataCount();
		mapPagerAdapter = new MapPagerAdapter(getSupportFragmentManager());
		for (int i = 0; i < this.historyCount; i++) {
			mapPagerAdapter.addPage();
		}
		graphPagerAdapter = new GraphPagerAdapter(getSupportFragmentManager());
		/* 履歴データ数から表示するグラフ数を決める */
		if (this.historyCount % 10 != 0) {
			/* 10で割り切れない場合は、1つグラフを追加する */
			graphPagerAdapter.addPage();
		}
		for (int j = 0; j < (this.historyCount / 10); j++) {
			graphPagerAdapter.addPage();
		}

		this.dataManager.updateCurrentIndex();

		// With no stored runs, the four header labels are cleared instead of showing stale text.
		if (!this.hasHistoryItems()) {
			((TextView) findViewById(R.id.dayTxt)).setText("");
			((TextView) findViewById(R.id.intervalTxt)).setText("");
			((TextView) findViewById(R.id.time2View)).setText("");
			((TextView) findViewById(R.id.cleaningModeTxt)).setText("");
		}

		mapViewPager = (ViewPager) findViewById(R.id.mapViewPager);

		// Keeps two pages on each side alive. The two-back start index in rewriteCurrentPages and
		// onHistoryMapUpdate depends on this value.
		mapViewPager.setOffscreenPageLimit(2);
		mapViewPager.setAdapter(mapPagerAdapter);
		mapViewPager.addOnPageChangeListener(pageChangeListener);

		mapViewPager.post(new UpdateHeightRunnable(this));

		graphViewPager = (ViewPager)findViewById(R.id.graphViewPager);
		graphViewPager.setAdapter(graphPagerAdapter);
		graphViewPager.addOnPageChangeListener(mapPagePositionListener);

		sortedKeys = RuloState.sortedKeys(dataManager.getDataMap());

		if (this.hasHistoryItems()) {
			this.setHistoryDateText(0);
		}
		this.updateExpandButton();
		
		// Any download task still held by the application is cancelled before a new one is created
		// and registered, so at most one of these tasks runs from here. onDestroy compares against
		// the registered task.
		MapDataLoadTask mapdownloadtask = ((PanaRuloApplication) PanaRuloApplication
				.getAppContext()).getMapDownloadTask();

		mapDownloadTask = mapdownloadtask;
		if (mapdownloadtask != null) {
			/* スレッドをキャンセルする */
			mapdownloadtask.cancel(true);
		}

		mapDownloadTask = new MapDataLoadTask(MapHistorySeqList, this.dataManager.getRuloId());

		((PanaRuloApplication) PanaRuloApplication.getAppContext())
				.setMapDownloadTask(mapDownloadTask);

		AppLogger.logVerbose(TAG, "initializeView : MapDownloadTask execute");
		mapDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);

		this.refreshMapPages();

		this.resetPageCallbacks();
	}

	final boolean hasErrorStatus() {
		// Scans every entry in the callback map and returns true at the first valid schedule whose
		// cleaning mode is 2 or 3. A null or empty map gives false.
		Map<Integer, ScheduleData> map = RuloState.getInstance()
				.getCallbacks();
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<Integer, ScheduleData> entry : map
					.entrySet()) {

				ScheduleData scheduledata1 = (ScheduleData) entry.getValue();
				if (ScheduleUtil.isValidSchedule(scheduledata1)) {

					int i = ScheduleUtil.getCleaningMode(scheduledata1);
					if (i == 3 || i == 2) {
						return true;
					}
				}
			}
		}
		return false;

	}

	final boolean hasAbnormalSensor() {
		boolean flag = false;
		AreaSlotTable AreaSlotTable = RuloState.getInstance().getDataManager();
		if (AreaSlotTable != null) {
			// Checks slots 0 to 7 and stops at the first one whose clear flag is explicitly false.
			// Null slots and null flags are skipped.
			for (int i = 0; i < 8; i++) {
				/* スロットの状態を取得 */
				AreaSlot AreaSlot = AreaSlotTable.getSlot(i);

				if (AreaSlot != null && AreaSlot.getClearFlag() != null) {
					if (!(AreaSlot.getClearFlag().booleanValue())) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	final void refreshCurrentPage() {

		// Stops the current page's room animation and resets its room view. currentPageType 3 in
		// onHistoryMapUpdate uses this.
		int index = mapViewPager.getCurrentItem();
		MapPagerFragment mappagerfragment = (MapPagerFragment) mapPagerAdapter
				.getItem(index);
		if (mappagerfragment != null) {
			mappagerfragment.cancelRoomAnimation();
			mappagerfragment.resetRoomView();
		}

	}

	/**
	 * <p>
	 * <b>履歴情報表示用の文字列をセットします。</b>
	 * </p>
	 * <p>
	 * 指定したページに該当する情報があれば履歴情報表示用の文字列をセットします。
	 * </p>
	 */
	final void setHistoryDateText(int index) {

		RuloMapData mapdata = null;
		// Page 0 maps to the last entry of sortedKeys and later pages step backwards. For example,
		// with 5 runs, index 0 reads sortedKeys[4] and index 4 reads sortedKeys[0]. Any lookup
		// failure leaves mapdata null and the labels unchanged.
		int seq = dataManager.getMapDataCount() - (index + 1);

		try {
			int key = sortedKeys.get(seq);
			mapdata = dataManager.getMapData(key);
		} catch (Exception exception) {
			AppLogger.logVerbose(TAG, "setHistoryDateTxt:Exception\n"
					+ exception);
		}

		if (mapdata != null && mapdata.getGarbageMap() != null
				&& mapdata.isMapDataGet()) {
			/* 日付時間に変換する */
			String dateTimeText = mapdata.getOperationEndDatetime();

			try {
				// The timestamp is parsed as UTC and formatted again in Asia/Tokyo with the same
				// pattern, so the 'T' separator survives the split below. For example, 15:30 UTC
				// becomes 00:30 on the next day. If parsing fails, the raw string is split as it
				// is.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = format.parse(dateTimeText);
				format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
				dateTimeText = format.format(date);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			String regex = "T";
			String[] timeText = dateTimeText.split(regex, 2);
			String dateText = timeText[0];
			String timeText2 = timeText[1];

			regex = "-";
			String[] dateTextArray = dateText.split(regex, 3);
			regex = ":";
			String[] timeTextArray = timeText2.split(regex, 3);

			// The cleaning time is divided by 60 and clamped to maxMinutes. For example, 3725
			// gives 62, and any value of 600000 or more shows 9999.
			int minute = (mapdata.getCleaningTime()).intValue();
			minute /= 60;
			minute = (minute > maxMinutes ? maxMinutes : minute);

			Calendar calendar = Calendar.getInstance();
			// Calendar months are zero-based, hence the minus one. DAY_OF_WEEK then returns 1 to 7
			// for picking the weekday label.
			calendar.set(Integer.parseInt(dateTextArray[0]),
					Integer.parseInt(dateTextArray[1]) - 1,
					Integer.parseInt(dateTextArray[2]));
			int day = calendar.get(Calendar.DAY_OF_WEEK);

			((TextView) findViewById(R.id.dayTxt)).setText(dateTextArray[1]
					+ "月" + dateTextArray[2] + "日" + weekdayLabels[day - 1]);
			((TextView) findViewById(R.id.intervalTxt)).setText(timeTextArray[0]
					+ ":" + timeTextArray[1]);
			((TextView) findViewById(R.id.time2View)).setText(Integer
					.toString(minute) + "分");

			String s2 = null;
			// Maps the cleaning-mode code to a label string. Any other code leaves s2 null.
			switch (mapdata.getCleaningMode()) {
			case "1":
				s2 = getString(R.string.dialogTxtAuto);
				break;

			case "2":
				s2 = getString(R.string.txtArea);
				break;

			case "5":
				s2 = getString(R.string.dialogTxtEasy);
				break;

			case "3":
				s2 = getString(R.string.dialogTxtThorough);
				break;

			case "4":
				s2 = getString(R.string.txtSpot);
				break;

			default:
				break;
			}

			((TextView) findViewById(R.id.cleaningModeTxt)).setText(s2);
		}

	}

	final void showTipDialog() {

		// The tip dialog applies only when the current data has no garbage map. It is created
		// once, placed half the map pager's height below dialogOffset, and keeps the
		// hasValidSetting result from the moment it was created.
		if (dataManager.getCurrentData() == null
				|| dataManager.getCurrentData().getGarbageMap() == null) {
			if (tipDialog == null) {

				boolean flag = hasValidSetting();

				tipDialog = new TopDescriptionDialog(
						CleanupRecordActivity.this, dialogOffset
								+ mapViewPager.getHeight() / 2,
						topDescriptionCallback,flag);
			} else if (tipDialog.isShowing()) {
				return;
			}

			tipDialog.show();
		}

	}

	final void refreshPageState() {
		summaryFragment.refresh();

		updateExpandButton();
	}

	private void showSettingDialog() {
		// The setting dialog is created and shown only while settingDialog is null. A later call
		// does nothing until that field is cleared. Without a valid setting, a plain OK message is
		// shown instead.
		if (this.hasValidSetting()) {
			if (settingDialog == null) {
				settingDialog = new MapSelectDialog(
						CleanupRecordActivity.this, dismissListener,
						modeOneClickListener, blurClickListener);
				settingDialog.show();
				settingDialog.highlightNewArea();
			}
		} else {

			MessageDialog dialog1 = new MessageDialog(this);
			dialog1.setMessage(getString(R.string.summaryNotSetting));
			dialog1.setNegativeButton(getString(R.string.btnOk));
			dialog1.show();
		}

	}

	/**
	 * <p>
	 * <b>グラフ更新</b>
	 * </p>
	 * <p>
	 * 概要タブにてグラフを描画し直す。
	 * </p>
	 */
	final void refreshSummaryGraph() {
		summaryFragment.refresh();
	}

	@Override
	public void onMapReady() {
		showSettingDialog();
	}

	@Override
	public void onDataLoaded() {

		// The speed menu closes first. The summary notice stays hidden while the legend dialog is
		// up, and it is never stacked on itself.
		onMapRefresh();
		if (mapHelpDialog != null && mapHelpDialog.isShowing()) {

			return;
		}
		if (mapHelpSummaryDialog == null) {
			mapHelpSummaryDialog = new NoticeDialog(
					CleanupRecordActivity.this,
					R.string.dialogMapHelpSummaryTitle,
					R.string.dialogMapHelpSummary);
		} else if (mapHelpSummaryDialog.isShowing()) {

			return;
		}

		mapHelpSummaryDialog.show();
	}

	/**
	 * 表示中のページとその前後のマップを、指定した表示モードで描画し直す。
	 */
	public void rewriteCurrentPages(MapViewMode mode) {
		/* マップ更新 */
		int startIndex = mapViewPager.getCurrentItem() - 2;
		if (startIndex < 0) {
			startIndex = 0;
		}
		int endIndex = startIndex + mapViewPager.getChildCount();
		for (int i = startIndex; i < endIndex; i++) {
			try {
				(((MapPagerFragment) mapPagerAdapter.getItem(i))).loadMap(
						mode, i == this.currentPage);
			} catch (IndexOutOfBoundsException exception) {
				/* 不明なタイミングでItemが取れない事がある */
				AppLogger.logVerbose(TAG,
						"currentPageRewrite:current pageItem is null\n"
								+ exception);
			}
		}
	}

	@Override
	public void onPageHidden() {
		// Steps the graph pager back one page and selects item 9, the last of that page's ten
		// entries. On the first page nothing happens.
		int nowPageIndex = graphViewPager.getCurrentItem();
		if (nowPageIndex != 0) {
			nowPageIndex--;
			graphViewPager.setCurrentItem(nowPageIndex);
			((GraphPagerFragment) graphPagerAdapter.getItem(nowPageIndex))
					.selectGraph(9);
		}
	}

	@Override
	public void onNextMap() {
		SummaryLegendDialog currentDialog = graphDialog;

		// A legend dialog's offset is fixed at construction, so a changed dialogOffset forces a
		// new dialog. With the same offset, an already showing dialog is left alone.
		if (currentDialog == null) {
			graphDialog = new SummaryLegendDialog(CleanupRecordActivity.this,
					dialogOffset, summaryLegendCallback);
		} else if (dialogOffset == currentDialog.getOffsetY()) {
			if (graphDialog.isShowing()) {
				return;
			}

		} else {
			if (graphDialog.isShowing()) {
				graphDialog.dismiss();
			}

			graphDialog = new SummaryLegendDialog(CleanupRecordActivity.this,
					dialogOffset, summaryLegendCallback);

		}

		graphDialog.show();
	}

	@Override
	public void onMapClick() {
		// Moves to the next map page unless the current page is already the last one.
		int nowPageIndex = mapViewPager.getCurrentItem();
		int pageCount = mapViewPager.getAdapter().getCount();
		nowPageIndex++;
		if (pageCount != nowPageIndex) {
			mapViewPager.setCurrentItem(nowPageIndex);
		}
	}

	@Override
	protected void onRequestError(Exception exception) {
		// Timeouts, certificate errors and the two listed exception types close the screen. Other
		// request errors leave it open.
		if ((exception instanceof BaseAreaFragment)
				|| (exception.getCause() instanceof SocketTimeoutException)
				|| (exception instanceof ScheduleException)) {
			finish();
		}
		if (RuloNetworkUtils.isCertificateError(exception)) {
			finish();
		}
	}

	public MapViewMode getCurrentMode() {
		if (historyFragment == null) {
			// DUST is the mode reported before the history fragment exists.
			return MapViewMode.DUST;
		}
		return historyFragment.getCurrentTab();

	}

	@Override
	public void onPageShown() {
		// Steps the graph pager forward one page and selects its first entry, unless the last page
		// is already shown.
		int nowPageIndex = graphViewPager.getCurrentItem();
		int countIndex = graphViewPager.getAdapter().getCount();
		nowPageIndex++;
		if (countIndex != nowPageIndex) {
			graphViewPager.setCurrentItem(nowPageIndex);
			GraphPagerFragment pageFragment = ((GraphPagerFragment) graphPagerAdapter
					.getItem(nowPageIndex));
			pageFragment.selectGraph(0);
		}
	}

	public void onMapRefresh() {
		if (historyFragment != null) {
			historyFragment.cancelSpeedMenuHide();
			historyFragment.hideSpeedMenu();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_cleanup_record;
	}

	@Override
	public void onSummaryRequested() {
		showSettingDialog();
	}

	@Override
	public void onMapMoved() {
		historyFragment.hideSpeedMenu();
		// The speed menu closes, the trajectory speed is saved as shortDelay, and the current page
		// is reloaded so it redraws with that speed. onVisible and onRoomHidden follow the same
		// pattern with other values.
		MapPagerFragment mapPagerFragment = (MapPagerFragment) mapPagerAdapter
				.getItem(currentPage);
		PreferenceStore.saveTrajectorySpeed(
				(PanaRuloApplication) PanaRuloApplication.getAppContext(),
				shortDelay);
		mapPagerFragment.loadMap(historyFragment.getCurrentTab(), true);
	}

	public boolean isLoading() {
		return loading;
	}

	public void resumeTrace(int mode) {
		MapPagerFragment mapPagerFragment = (MapPagerFragment) mapPagerAdapter
				.getItem(currentPage);

		// Only in the trace tab with tracing on for the current page: the speed menu is shown when
		// its visibility is non-zero (0 is View.VISIBLE), otherwise its pending hide is cancelled.
		if (historyFragment.getCurrentTab() == MapViewMode.TRACE) {
			if (historyFragment != null && mapPagerFragment.isTraceEnabled()) {
				if (0 != historyFragment.getSpeedMenuVisibility()) {
					historyFragment.showSpeedMenu();
				} else {
					historyFragment.cancelSpeedMenuHide();
				}
			}
		}
	}

	public void updateExpandState() {
		// The summary button is offered only on page 0 with a valid setting. The expand switch is
		// re-evaluated in every case.
		if ((currentPage == 0) && hasValidSetting()) {
			historyFragment.showSummaryButton();
		}
		updateExpandButton();
	}

	public void cancelMapDrawing() {
		if (historyFragment != null) {
			historyFragment.showMapHelpIcon();

		}
	}

	public void showUnderDialog() {
		// The close button hides while the dialog is up; HideUnderDialogListener shows it again.
		// The buttons get their listeners when the slide ends (showAnimationListener).
		findViewById(R.id.closeRecordActivityButton).setVisibility(View.INVISIBLE);
		underDialogLayout.setVisibility(View.VISIBLE);

		// The panel slides up from one panel-height below into place over 800 ms.
		@SuppressWarnings("ResourceType")
		int height = this.getResources().getDimensionPixelSize(
				R.dimen.history_under_dialog_size);

		ObjectAnimator objectanimator = ObjectAnimator.ofFloat(
				underDialogArea, "translationY", new float[] { height, 0.0F });
		objectanimator.setDuration(800L);
		objectanimator.addListener(showAnimationListener);
		objectanimator.start();
	}

	public void hideUnderDialog() {
		// Clicks are detached before the slide-out starts, so the buttons do nothing while the
		// panel is leaving.
		underDialogYesButton.setOnClickListener(null);
		underDialogNoButton.setOnClickListener(null);

		@SuppressWarnings("ResourceType")
		int height = this.getResources().getDimensionPixelSize(
				R.dimen.history_under_dialog_size);

		ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(
				underDialogArea, "translationY", new float[] { 0.0F, height });
		objectanimator1.setDuration(800L);
		objectanimator1.addListener(hideAnimationListener);
		objectanimator1.start();
	}

	@Override
	public void onVisible() {
		historyFragment.hideSpeedMenu();
		MapPagerFragment mapPagerFragment = (MapPagerFragment) mapPagerAdapter
				.getItem(currentPage);
		PreferenceStore.saveTrajectorySpeed(
				(PanaRuloApplication) PanaRuloApplication.getAppContext(),
				longDelay);
		mapPagerFragment.loadMap(historyFragment.getCurrentTab(), true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 makes the next onResume skip refreshMapPages.
		if (requestCode == 0) {
			refreshOnResume = false;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, MapLockTask runs with false and -1, and the exit uses
		// the fade/slide transition.
		executeTask(new MapLockTask(this, false), new Integer[] { -1 });
		overridePendingTransition(R.anim.fadein, R.anim.vertical_slide_out);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppLogger.logVerbose(TAG, "onCreate START");

		intentHandler = new LaunchParams(this, getIntent());
		dataManager = RuloState.getInstance();
		isFirstCreate = true;

		summaryButtonArea = (FrameLayout) findViewById(R.id.summaryButtonArea);
		historyButtonArea = (FrameLayout) findViewById(R.id.historyButtonArea);
		// The history tab starts selected: its text takes the pressed colour, and the summary
		// fragment is added hidden in the same container.
		summaryButtonArea.setBackgroundResource(R.drawable.rap00044);
		historyButtonArea.setBackgroundResource(R.drawable.rap00043);

		summaryButtonTxt = (TextView) findViewById(R.id.summaryButtonTxt);
		historyButtonTxt = (TextView) findViewById(R.id.historyButtonTxt);

		summaryButtonTxt.setTextColor(ContextCompat.getColor(this,
				R.color.colorText));
		historyButtonTxt.setTextColor(ContextCompat.getColor(this,
				R.color.colorButtonPressed));

		summaryButtonArea.setOnClickListener(tabClickListener);
		historyButtonArea.setOnClickListener(tabClickListener);

		/* 戻るボタン */
		findViewById(R.id.closeRecordActivityButton).setOnClickListener(
				backClickListener);

		/* 履歴・概要フラグメント追加 */
		historyFragment = new CleanupHistoryFragment();
		summaryFragment = new CleanupSummaryFragment();
		FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
		fragmenttransaction.add(R.id.fragmentContainer, historyFragment,
				"CleanupHistoryFragment");
		fragmenttransaction.add(R.id.fragmentContainer, summaryFragment,
				"CleanupSummaryFragment");
		fragmenttransaction.hide(summaryFragment);
		fragmenttransaction.commit();

		/* 下部情報一覧ダイアログ関連初期化 */
		underDialogLayout = (FrameLayout) findViewById(R.id.underDialogLayout);
		// The bottom panel starts gone. showUnderDialog makes it visible and slides it in.
		underDialogLayout.setVisibility(View.GONE);

		underDialogArea = (LinearLayout) findViewById(R.id.underDialogArea);
		underDialogYesButton = (Button) findViewById(R.id.underDialogYesButton);
		underDialogNoButton = (Button) findViewById(R.id.underDialogNoButton);

		findViewById(R.id.closeRecordActivityButton).setVisibility(
				View.VISIBLE);

		AppLogger.logVerbose(TAG, "onCreate END");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MapDataLoadTask mapdownloadtask = ((PanaRuloApplication) PanaRuloApplication
				.getAppContext()).getMapDownloadTask();
		// The task is cancelled only if the application still holds this activity's task and it
		// has not finished. A newer task registered elsewhere is left running.
		if (mapDownloadTask != null) {
			/* スレッドが終了した場合は、キャンセルしない */
			if (mapdownloadtask.equals(mapDownloadTask)
					&& !mapDownloadTask.getStatus().equals(
							AsyncTask.Status.FINISHED)) {
				AppLogger.logVerbose(TAG,
						"onDestroy : MapDownloadTask cancel");
				/* スレッドをキャンセルする */
				mapDownloadTask.cancel(true);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. A new receiver is created on each resume.
		unregisterReceiver(historyReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume starts PreInitializeTask. Later resumes redraw the pages unless
		// onActivityResult asked to skip once or the pagers are not built yet.
		if (needsPreInit) {
			PreInitializeTask task = new PreInitializeTask(this, this);
			executeTaskOnExecutor(task, AsyncTask.THREAD_POOL_EXECUTOR);
			needsPreInit = false;
		} else {
			if (refreshOnResume && mapViewPager != null
					&& graphViewPager != null) {
				refreshMapPages();
			}
			refreshOnResume = true;
		}

		IntentFilter intentfilter = new IntentFilter();
		historyReceiver = new MapDataUpdateReceiver(this);
		// The receiver is registered for three map-update actions.
		intentfilter.addAction("ACTION_MAP_UPDATE");
		intentfilter.addAction("ACTION_SUMMARY_MAP_UPDATE");
		intentfilter.addAction("ACTION_CHANGING_MAP_UPDATE");

		registerReceiver(historyReceiver, intentfilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		AppLogger.logWarning("LifeCycle", getClass().getSimpleName()
				+ ":onStart");
	}

	@Override
	public void onRoomHidden() {
		historyFragment.hideSpeedMenu();
		MapPagerFragment mapPagerFragment = (MapPagerFragment) mapPagerAdapter
				.getItem(currentPage);
		PreferenceStore.saveTrajectorySpeed(
				(PanaRuloApplication) PanaRuloApplication.getAppContext(),
				noDelay);
		mapPagerFragment.loadMap(historyFragment.getCurrentTab(), true);
	}

	@Override
	public void onTraceStopped() {
		onMapRefresh();
		// The summary notice takes priority; the legend dialog is not shown over it. When
		// dialogOffset has changed, the legend dialog is rebuilt, and an already showing one with
		// the same offset is left alone.
		if (mapHelpSummaryDialog != null && mapHelpSummaryDialog.isShowing()) {

			return;
		}
		/* 滞在・動線凡例ダイアログ表示 */
		if (mapHelpDialog == null) {
			mapHelpDialog = new LegendDialog(CleanupRecordActivity.this,
					dialogOffset, legendCallback);
		} else if (dialogOffset != mapHelpDialog.getOffsetY()) {
			if (mapHelpDialog.isShowing()) {
				mapHelpDialog.dismiss();
			}

			mapHelpDialog = new LegendDialog(CleanupRecordActivity.this,
					dialogOffset, legendCallback);
		} else if (mapHelpDialog.isShowing()) {
			return;
		}

		// The legend content follows the current page's trace flag and the active tab.
		boolean flag = ((MapPagerFragment) mapPagerAdapter.getItem(currentPage))
				.isTraceEnabled();
		MapViewMode mode = historyFragment.getCurrentTab();
		mapHelpDialog.setLegend(flag, mode);
		mapHelpDialog.show();
	}

	@Override
	public void onRoomShown() {

		onMapRefresh();
	}

	@Override
	public void onGraphSelected(int groupIndex, int itemIndex, boolean selected) {
		if (selected) {
			// Each graph page holds ten entries, so group 2, item 3 selects map page 23, whose
			// room animation then starts.
			int nextItemIndex = groupIndex * 10 + itemIndex;
			mapViewPager.setCurrentItem(nextItemIndex);
			MapPagerFragment mapPagerFragment = (MapPagerFragment) mapPagerAdapter
					.getItem(nextItemIndex);
			mapPagerFragment.startRoomAnimation();
		}
	}

	@Override
	public void onTraceReady() {
		onMapRefresh();
	}

	@Override
	public void onMapZoomed() {
		int nowPageIndex = mapViewPager.getCurrentItem();
		// Steps the map pager back one page; nothing happens on page 0.
		if (nowPageIndex != 0) {
			nowPageIndex--;
			mapViewPager.setCurrentItem(nowPageIndex);
		}
	}
}
