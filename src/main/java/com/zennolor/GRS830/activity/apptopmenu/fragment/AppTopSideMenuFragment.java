/*
 * Builds and drives the side menu of the top screen. onCreateView inflates the layout and wires
 * the fixed rows. Each onResume fills the header from the selected entry in EntryRegistry, shows
 * or hides the list of other devices, and rebuilds the lower menu rows. A menu tap reaches
 * onMenuItemSelected, which either starts a screen or starts work first: MapLockTask for the
 * schedule, answered in onLockChanged through pendingAction, or CleaningModeTask for area edit,
 * which calls back into onMenuItemSelected. The package-private fields are shared with the helper
 * listeners and tasks, and every method needs the rootView set by onCreateView.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api.RuloApi;
import app.area.AppExitHelper;
import app.area.BaseFragment;
import app.lock.LockCallback;
import app.lock.MapLockTask;
import app.map.data.RuloMapData;
import menu.AppHowToUseItem;
import menu.MenuAdapter;
import menu.MenuEntry;
import menu.MenuSectionEntry;
import app.model.AppSettings;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;
import rulo.state.EntryRegistry;
import rulo.state.RuloState;
import rulo.state.StoredEntry;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.apptopmenu.AreaListActivity;
import com.zennolor.GRS830.activity.message.MessageActivity;
import com.zennolor.GRS830.activity.schedule.ScheduleSettingActivity;
import com.zennolor.GRS830.activity.settingmenu.AppHowToUseActivity;
import com.zennolor.GRS830.activity.settingmenu.NotificationPreferenceActivity;
import com.zennolor.GRS830.activity.settingmenu.PreferenceTopActivity;
import com.zennolor.GRS830.activity.settingmenu.SmartSpeakerSettingActivity;
import com.zennolor.GRS830.activity.usageguide.UsageGuideActivity;

import java.util.ArrayList;

/**
 * アプリトップサイドメニューフラグメント.
 */
public class AppTopSideMenuFragment extends BaseFragment implements LockCallback {

	/** ログ表示用. */
	static final String TAG = AppTopSideMenuFragment.class.getSimpleName();

	/** アイテムタップ時の処理区分：スケジュール設定. */
	private static final int ACTION_SCHEDULE = 6;

	/** RULOステータス. */
	RuloState ruloState;
	/** 操作対象RULO切替リスト. */
	ListView ruloListView = null;
	/** ルートView. */
	private ViewGroup rootView;
	/** 他のRULO切替ボタン. */
	Button changeDeviceButton;
	/** API制御. */
	private RuloApi ruloApi;
	/** サイドメニューアイテムをタップ時の処理区分. */
	private int pendingAction;
	private String deviceIdCache = null;
	private String deviceNameCache = null;

	/**
	 * サイドメニューを閉じる.
	 */
	final void closeSideMenu() {
		// Does nothing unless the host is AppTopActivity; SelectRuloTask calls this after a
		// successful switch.
		if (getActivity() instanceof AppTopActivity) {
			((AppTopActivity) getActivity()).closeSideMenu();
		}
	}

	/**
	 * 他RULO一覧のアダプタ取得/セット、表示・非表示制御
	 *
	 * @param container
	 * @param registry
	 */
	private void setupOtherRuloList(ViewGroup container, EntryRegistry registry) {
		// The adapter holds every registered entry except the selected one, so the list offers
		// only devices to switch to.
		String ruloId = PreferenceStore.loadSelectedRuloId(getContext());
		ArrayAdapter<StoredEntry> adapter;
		adapter = new OtherDeviceAdapter(getContext(), registry.getEntriesExcluding(ruloId));

		// 他RULO切替 リストボックス表示
		ruloListView = (ListView) rootView.findViewById(R.id.lvRuloList);
		ruloListView.setAdapter(adapter);
		// リストの高さ位置をリスト要素数に応じて変更する処理
		ViewGroup.LayoutParams params = ruloListView.getLayoutParams();
		// The height is the row count times device_list_size, so the list is exactly as tall as
		// its rows; for example, two other devices at 60 px each give 120 px.
		params.height = ruloListView.getAdapter().getCount() * getResources().getDimensionPixelSize(R.dimen.device_list_size);
		ruloListView.setLayoutParams(params);
		// The listener keeps container and hands it on to selectOtherRulo.
		ruloListView.setOnItemClickListener(new OtherDeviceItemClickListener(this, container));
	}

	/**
	 * 他RULO選択時の処理
	 *
	 * @param view
	 *            タップViewモデル
	 * @param ruloId
	 * @param nickname
	 */
	final void selectOtherRulo(ViewGroup view, String ruloId, String nickname) {
		// The switch runs as SelectRuloTask through the host's executeTask; without a BaseActivity
		// host the tap has no effect.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).executeTask(new SelectRuloTask(this, getContext(), ruloId, nickname));
		}
	}

	/**
	 * メニューアイテム選択時の処理.
	 *
	 * @param menuId
	 */
	final void onMenuItemSelected(int menuId) {
		AppLogger.logVerbose(TAG, "onListItem START");

		// メニューに対応する遷移先の画面
		Intent intent = null;
		// Each branch either sets intent, which is started once at the end, or does its own work
		// (a task, a message or exit) and leaves intent null.
		if (menuId == R.id.menuHowToUseGuide) {
			intent = new Intent(getContext(), UsageGuideActivity.class);

		} else if (menuId == R.id.menuScheduleEdit) {
			// Set before the lock task starts, because onLockChanged reads it to choose the screen
			// to open when the lock result comes back.
			pendingAction = ACTION_SCHEDULE;
			MapLockTask mapLockTask = new MapLockTask(getContext(), this);
			if (getActivity() != null && getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).executeTask(mapLockTask, new Integer[]{ACTION_SCHEDULE});
			}

		} else if (menuId == R.id.menuNotificationSetting) {
			intent = new Intent(getContext(), NotificationPreferenceActivity.class);
			// The notification screen receives the currently selected id from preferences as an
			// extra.
			intent.putExtra(NotificationPreferenceActivity.EXTRA_SELECTED_APPLIANCE_ID, PreferenceStore.loadSelectedRuloId(getContext()));

		} else if (menuId == R.id.menuAreaEdit) {
			// 当該RULOのMAPデータがあるか判定する
			RuloMapData data = ruloState.getCurrentData();
			// There are three cases. Data that is present but not yet fetched shows a warning.
			// Data with a garbage map opens the area list. Anything else (no data, or fetched but
			// no garbage map) starts CleaningModeTask. On success that task stores the data with
			// the fetched flag set and calls this method again with the same id, which then takes
			// the second branch.
			if (data != null && !data.isMapDataGet()) {
				// メッセージの表示
				showMessage(getString(R.string.warningCollectingMapData), null);
			} else if (data != null && data.getGarbageMap() != null) {
				// 遷移先のアクティビティ
				intent = new Intent(getContext(), AreaListActivity.class);
			} else {
				new CleaningModeTask(this, getActivity(), menuId).execute();
			}

		} else if (menuId == R.id.menuSmartSpeakerSetting) {
			// スマートスピーカー設定
			intent = new Intent(getContext(), SmartSpeakerSettingActivity.class);

		} else if (menuId == R.id.menuMessage) {
			intent = new Intent(getContext(), MessageActivity.class);

		} else if (menuId == R.id.menuAppSettings) {
			intent = new Intent(getContext(), PreferenceTopActivity.class);
		} else if (menuId == R.id.menuAppHowToUse) {
			intent = new Intent(getContext(), AppHowToUseActivity.class);
		} else if (menuId == R.id.menuAppHaveTrouble) {
			String url = getString(R.string.setting_help_url);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else if (menuId == R.id.menuAppExit) {
			// Exit is handled by AppExitHelper; intent stays null, so nothing else starts.
			AppExitHelper.exitApp(getActivity());
		}

		// 遷移先が設定されてれば実行する.
		if (intent != null) {
			getActivity().startActivity(intent);
		}
		AppLogger.logVerbose(TAG, "onListItem END");
	}

	/**
	 * 通信エラー時にAppTopActivityへ通知する.
	 */
	final void showRuloInnerText() {
		// Forwarded only to an AppTopActivity host; the tasks call this on a timeout.
		if (getActivity() instanceof AppTopActivity) {
			((AppTopActivity) getActivity()).showRuloInnerText();
		}
	}

	/**
	 * パナソニックスマートアプリを使う処理.
	 */
	final void openPanaSmartApp() {
		AppLogger.logVerbose(TAG, "sendPanaSmartApp START");

		// If the package is installed, an explicit component plus the scheme URI from resources
		// opens it directly. Otherwise the market URL for the same package is opened.
		final String PACKAGE_NAME = getString(R.string.setting_app_pna_package);
		final Intent intent = new Intent(Intent.ACTION_VIEW);

		if (AppUtils.isPackageInstalled(getContext(), PACKAGE_NAME)) {
			intent.setClassName(PACKAGE_NAME, getString(R.string.setting_app_pna_class));
			intent.setData(Uri.parse(getString(R.string.setting_app_pna_scheme)));
			launchIntent(intent);
		} else {
			// Only the market path is guarded. When it throws ActivityNotFoundException, a message
			// dialog appears whose OK button just dismisses it.
			try {
				intent.setData(Uri.parse(AppUtils.getMarketUrl(PACKAGE_NAME)));
				launchIntent(intent);
			} catch (ActivityNotFoundException e) {
				MessageDialog dialog = new MessageDialog(getContext());
				dialog.setMessage(getString(R.string.enableGooglePlayStore));
				dialog.setPositiveButtonWithListener(getString(R.string.btnOk), new DialogDismissClickListener(this, dialog));
				dialog.show();
			}
		}
		AppLogger.logVerbose(TAG, "sendPanaSmartApp END");
	}

	/**
	 * AppUtils chooses the image resource from the product code; refreshDeviceInfo passes an empty
	 * string when it has no selected entry to show.
	 */
	private void setDeviceImage(String deviceID) {
		int resouce = AppUtils.getProductImageResId(getContext(), deviceID);
		ImageView image = (ImageView) rootView.findViewById(R.id.ivDeviceImage);
		image.setImageResource(resouce);
	}

	/**
	 * The header is refreshed first and the menu rebuilt second on every resume, so both follow
	 * the current selection and the AppSettings flags that makeMenuList reads.
	 */
	@Override
	public void onResume() {
		super.onResume();

		refreshDeviceInfo();

		makeMenuList();
	}

	/**
	 * Hides the other-device list and sets the button to the same label the toggle uses when it
	 * hides the list; needs changeDeviceButton from onCreateView.
	 */
	public void closeDrawer() {
		AppLogger.logVerbose(TAG, "closeDrawer START");
		if (ruloListView != null) {
			ruloListView.setVisibility(View.GONE);
		}
		changeDeviceButton.setText(getString(R.string.menuOtherRuloCleanerBtnClose));
		AppLogger.logVerbose(TAG, "closeDrawer END");
	}

	public void makeMenuList() {
		AppLogger.logVerbose(TAG, "makeMenuList START");

		// アイテムタップ時のリスナー
		final MenuItemClickListener clickListener = new MenuItemClickListener(this);

		LinearLayout upperLayout = (LinearLayout) rootView.findViewById(R.id.navigation_menu_up);

		LinearLayout lowerLayout = (LinearLayout) rootView.findViewById(R.id.navigation_menu_down);
		// Cleared first because onResume calls this every time; without it the rows would be added
		// again on each resume.
		lowerLayout.removeAllViews();

		// The order is: guide, schedule, optional area edit, separator, notification, optional
		// smart speaker, app settings, separator, how-to-use, trouble help, exit.
		ArrayList<MenuEntry> menuList = new ArrayList<>();

		menuList.add(new AppHowToUseItem(R.id.menuHowToUseGuide, getString(R.string.menuHowToUseGuideTxt)));
		menuList.add(new AppHowToUseItem(R.id.menuScheduleEdit, getString(R.string.menuScheduleEditTxt)));

		// The area edit and smart speaker rows appear only while their AppSettings flag is on.
		if (AppSettings.isAreaEditEnabled(getContext())) {
			menuList.add(new AppHowToUseItem(R.id.menuAreaEdit, getString(R.string.menuAreaEditTxt)));
		}

		// Separator entries carry no menu id, and MenuItemClickListener ignores their views.
		menuList.add(new MenuSectionEntry(8, R.color.colorMenuSection));
		menuList.add(new AppHowToUseItem(R.id.menuNotificationSetting, getString(R.string.menuNotificationSettingTxt)));

		if (AppSettings.isSmartSpeakerEnabled(getContext())) {
			menuList.add(new AppHowToUseItem(R.id.menuSmartSpeakerSetting, getString(R.string.menuSmartSpeakerSetting)));
		}
		menuList.add(new AppHowToUseItem(R.id.menuAppSettings, getString(R.string.menuAppSetting)));
		menuList.add(new MenuSectionEntry(8, R.color.colorMenuSection));
		menuList.add(new AppHowToUseItem(R.id.menuAppHowToUse, getString(R.string.menuAppHowToUse)));
		menuList.add(new AppHowToUseItem(R.id.menuAppHaveTrouble, getString(R.string.menuAppHaveTrouble)));
		AppHowToUseItem item = new AppHowToUseItem(R.id.menuAppExit, getString(R.string.menuAppExit));
		// Only the exit entry gets this style value.
		item.style = 4;
		menuList.add(item);

		MenuAdapter itemAdapter = new MenuAdapter(getContext(),
				R.layout.adapter_right_accessory_indicator_ripple, menuList);

		// Rows are made by calling the adapter's getView directly and are added to a plain
		// LinearLayout. Each view is tagged with its entry so MenuItemClickListener can read the
		// id back.
		for (int i = 0; i < itemAdapter.getCount(); ++i) {
			View view = itemAdapter.getView(i, null, lowerLayout);
			view.setTag(menuList.get(i));
			view.setOnClickListener(clickListener);

			lowerLayout.addView(view);
		}
		AppLogger.logVerbose(TAG, "makeMenuList END");
	}

	/**
	 * The header shows the selected entry's label, its title plus any firmware label, and its
	 * image. When getEntries() is null, only the image is reset and the texts keep their earlier
	 * values.
	 */
	public void refreshDeviceInfo() {
		StoredEntry entry = null;
		EntryRegistry registry = EntryRegistry.getInstance();
		String ruloId = PreferenceStore.loadSelectedRuloId(this.getContext());
		if (registry.getEntries() != null) {
			entry = registry.findEntry(ruloId);

			if (entry != null) {
				RuloState.getInstance();
				TextView tvNickname = (TextView) rootView.findViewById(R.id.tvNickname);
				tvNickname.setText(entry.getLabel());
				Context context = this.getContext();
				String title = registry.findTitle(context, ruloId);
				String firmWare = AppUtils.getFirmwareVersionLabel(context, title);
				// With no firmware label the title alone is shown; otherwise the two are joined
				// with no separator.
				if (firmWare == null) {
					TextView tvDeviceID = (TextView) rootView.findViewById(R.id.tvDeviceId);
					tvDeviceID.setText(entry.title);
				} else {
					TextView tvDeviceID = (TextView) rootView.findViewById(R.id.tvDeviceId);
					tvDeviceID.setText(entry.title + firmWare);
				}
				setDeviceImage(entry.title);
			} else {
				// If the selected id is not found, the header texts stay unchanged and only the
				// image is reset.
				setDeviceImage("");
			}

			// [操作対象RULO切替]リストボックス毎の設定(リルタップ時の処理)
			ruloListView = (ListView) rootView.findViewById(R.id.lvRuloList);
			// Only the surrounding container is made visible below. The list's own visibility is
			// left to the toggle button and closeDrawer, and the toggle listener is attached only
			// in that branch.
			View viewOtherRuloList = rootView.findViewById(R.id.viewOtherRuloList);

			// 他にRULOが存在しない場合、対象リストは表示しない.
			if (registry.getEntries().size() < 2
					|| registry.getEntriesExcluding(ruloId) == null) {

				// The list is hidden when fewer than two entries are registered, since then no
				// other device exists. For example, one entry leaves nothing to switch to, while
				// three entries give a two-row list.
				ruloListView.setVisibility(View.GONE);
				viewOtherRuloList.setVisibility(View.GONE);
			} else {
				// 他RULOが存在する場合
				// ListViewにアダプタの接続、表示/非表示制御
				setupOtherRuloList(rootView, registry);
				// 他RULO一覧 リストボックス表示時の処理
				viewOtherRuloList.setVisibility(View.VISIBLE);

				// 他RULOボタンの処理(リストに表示されている時のみ)
				changeDeviceButton.setOnClickListener(new OtherRuloToggleClickListener(this));
			}
		} else {
			setDeviceImage("");
		}
	}

	/**
	 * MapLockTask reports here. On success the screen for pendingAction opens, and only
	 * ACTION_SCHEDULE has one. A false result opens nothing, and pendingAction is not reset.
	 */
	@Override
	public void onLockChanged(boolean result) {
		if (result) {
			Intent intent = null;
			if (pendingAction == ACTION_SCHEDULE) {
				intent = new Intent(getContext(), ScheduleSettingActivity.class);
			}

			if (intent != null) {
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "onCreateView START");

		// The RuloState singleton is cached for onMenuItemSelected and the tasks.
		ruloState = RuloState.getInstance();

		ruloApi = new RuloApi(getContext());

		// Inflated without attaching, because the fragment returns the view for its container to
		// add.
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_app_top_side_menu, container, false);

		// Kept in a field for closeDrawer and the toggle listener.
		changeDeviceButton = (Button) rootView.findViewById(R.id.btnChangeDevice);

		// 最新の動作状態に更新選択時の処理
		rootView.findViewById(R.id.menuUpdate).setOnClickListener(
			new MenuUpdateClickListener(this));

		// サイドメニュータッチ時
		rootView.setOnTouchListener(new TouchBlockListener());

		// パナソニックスマートアプリへのリンク時の処理
		rootView.findViewById(R.id.menuGoPanasonicSmartApp).setOnClickListener(
			new GoPanasonicSmartAppClickListener(this));

		// クラブパナソニックリンク制御(PANASONICURL)
		rootView.findViewById(R.id.menuGoClubPanasonic).setOnClickListener(
			new GoClubPanasonicClickListener(this));

		AppLogger.logVerbose(TAG, "onCreateView END");
		return rootView;
	}
}
