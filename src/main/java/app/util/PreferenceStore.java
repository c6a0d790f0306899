/*
 * Keeps the app's settings in the default SharedPreferences and keeps per-rulo RuloState snapshots
 * as Java-serialized files in a per-user folder under the app's files directory. Simple values are
 * stored under keys made by buildKey, and model objects are stored as Gson JSON. Paths to
 * downloaded files are stored too, and are dropped once no file exists at them. The two bulk
 * removers read a chosen set of values, clear every preference, then write those values back.
 * Saving and loading the rulo state file both hold LOCK and both need a saved user ID to locate
 * the file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import app.map.data.RuloInfo;
import app.map.data.RuloInfoList;
import com.google.gson.Gson;
import app.model.ApRuleInfo;
import app.model.ContentsInfo;
import app.model.DeviceList2;
import app.model.NotificationPostData;
import app.model.NotificationState;
import app.model.NotificationTerm;
import app.model.TermsStatus;
import rulo.state.RuloState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

	private static final String TAG = "b";

	/**
	 * Guards the RuloState file: saveRuloState and loadRuloStateMapInfo both resolve and use the
	 * file inside synchronized blocks on this object, so within this class a read and a write
	 * never overlap.
	 */
	private static final Object LOCK = new Object();

	public PreferenceStore() {
	}

	/**
	 * Prefixes the key with the class's full name and an underscore, so keys are grouped per
	 * class; e.g. ContentsInfo with "" gives "app.model.ContentsInfo_", and PreferenceStore with
	 * "UserID" gives "app.util.PreferenceStore_UserID". Renaming or moving a class changes its
	 * keys and leaves values already stored under the old names unreachable.
	 */
	private static String buildKey(Class<?> clazz, String key) {
		StringBuilder newKey = new StringBuilder();
		newKey.append(clazz.getName()).append("_").append(key);
		AppLogger.logVerbose(TAG, "KEY NAME: " + newKey.toString());
		return newKey.toString();
	}

	/**
	 * Reads the ContentsInfo JSON under its class-only key. When nothing is stored the string is
	 * null and Gson returns null for it, so callers must handle a null result.
	 */
	public static ContentsInfo loadVersionData(Context context) {
		AppLogger.logVerbose(TAG, "loadVersionData START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String json = pref.getString(buildKey(ContentsInfo.class, ""), null);
		ContentsInfo versionData = new Gson().fromJson(json, ContentsInfo.class);
		AppLogger.logVerbose(TAG, "loadVersionData END");
		return versionData;
	}

	public static void saveVersionData(Context context, ContentsInfo mVersionData) {
		AppLogger.logVerbose(TAG, "saveVersionData START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// A null model writes nothing, so when removeAuthData re-saves a version it did not find,
		// the key simply stays absent after the clear.
		if (mVersionData != null) {
			editor.putString(buildKey(ContentsInfo.class, ""),
					new Gson().toJson(mVersionData));
		}
		editor.apply();
		AppLogger.logVerbose(TAG, "saveVersionData END");
	}

	/**
	 * Defaults to false when never set, so a fresh install or a cleared store reads false.
	 */
	public static boolean getFirstBootFlag(Context context) {
		AppLogger.logVerbose(TAG, "getFirstBootFlag START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "getFirstBootFlag END");
		return pref.getBoolean(buildKey(PreferenceStore.class, "FirstBootFlag"), false);
	}

	public static void setFirstBootFlag(Context context, boolean firstBootFlag) {
		AppLogger.logVerbose(TAG, "setFirstBootFlag START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(buildKey(PreferenceStore.class, "FirstBootFlag"), firstBootFlag);
		editor.apply();
		AppLogger.logVerbose(TAG, "setFirstBootFlag END");
	}

	public static boolean getLoginConfirmFlag(Context context) {
		AppLogger.logVerbose(TAG, "getLoginConfirmFlag START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "getLoginConfirmFlag END");
		return pref.getBoolean(buildKey(PreferenceStore.class, "LOGIN_CONFIRM_FLAG"), false);
	}

	public static void setLoginConfirmFlag(Context context, boolean flag) {
		AppLogger.logVerbose(TAG, "setLoginConfirmFlag START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(buildKey(PreferenceStore.class, "LOGIN_CONFIRM_FLAG"), flag);
		editor.apply();
		AppLogger.logVerbose(TAG, "setLoginConfirmFlag END");
	}

	/**
	 * Returns "" rather than null when no user is saved; getRuloStateFile2 treats "" as missing,
	 * so no rulo state file can be read or written until saveUserId has stored an ID.
	 */
	public static String loadUserId(Context context) {
		AppLogger.logVerbose(TAG, "loadUserId START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "loadUserId END");
		return pref.getString(buildKey(PreferenceStore.class, "UserID"), "");
	}

	/**
	 * A null userId removes the key, and loadUserId then gives "" again.
	 */
	public static void saveUserId(Context context, String userId) {
		AppLogger.logVerbose(TAG, "saveUserID START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "UserID"), userId);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveUserID END");
	}

	/**
	 * Defaults to 30 when nothing has been saved.
	 */
	public static long loadTrajectorySpeed(Context context) {
		AppLogger.logVerbose(TAG, "loadTrajectorySpeed START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "loadTrajectorySpeed END");
		return pref.getLong(buildKey(PreferenceStore.class, "Trajectory_Speed"), 30);
	}

	public static void saveTrajectorySpeed(Context context, long speed) {
		AppLogger.logVerbose(TAG, "saveTrajectorySpeed START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(buildKey(PreferenceStore.class, "Trajectory_Speed"), speed);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveTrajectorySpeed END");
	}

	public static String loadSsid(Context context) {
		AppLogger.logVerbose(TAG, "loadSsid START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "loadSsid END");
		return pref.getString(buildKey(PreferenceStore.class, "Ssid"), null);
	}

	public static String loadPsk(Context context) {
		AppLogger.logVerbose(TAG, "loadPsk START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "loadPsk END");
		return pref.getString(buildKey(PreferenceStore.class, "Psk"), null);
	}

	public static String loadCert(Context context) {
		AppLogger.logVerbose(TAG, "loadCert START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "loadCert END");
		return pref.getString(buildKey(PreferenceStore.class, "Cert"), null);
	}

	/**
	 * The SSID, PSK and certificate are written in one apply, so they change together; a null
	 * argument removes that key, as putString with null does in SharedPreferences.
	 */
	public static void saveSsidPsk(Context context, String ssid, String psk, String cert) {
		AppLogger.logVerbose(TAG, "saveSsidPsk START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "Ssid"), ssid);
		editor.putString(buildKey(PreferenceStore.class, "Psk"), psk);
		editor.putString(buildKey(PreferenceStore.class, "Cert"), cert);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveSsidPsk END");
	}

	/**
	 * Wipes every preference and every private file whose name contains ".dat", but keeps the
	 * trajectory speed and the SSID, PSK and certificate, which are read first and written back
	 * afterwards.
	 */
	public static void removeAllData(Context context) {
		AppLogger.logVerbose(TAG, "removeAllData START");
		// These reads must come before the clear; read afterwards, they would return the defaults
		// (30 and null) and those would be written back instead.
		long trajectorySpeed = loadTrajectorySpeed(context);
		String ssid = loadSsid(context);
		String psk = loadPsk(context);
		String cert = loadCert(context);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// apply updates the in-memory preferences at once, so the saves at the end of the method
		// land after the clear and survive it.
		editor.clear();
		editor.apply();

		// fileList names entries directly in the app's files directory; the match uses indexOf, so
		// both "x.dat" and "x.dat.tmp" are deleted.
		String file[] = context.fileList();
		for (String fileName : file) {
			if (fileName.indexOf(".dat") != -1) {
				context.deleteFile(fileName);
			}
		}

		// Written back after the file loop; any of SSID, PSK or certificate that was null before
		// stays absent.
		saveTrajectorySpeed(context, trajectorySpeed);
		saveSsidPsk(context, ssid, psk, cert);
		AppLogger.logVerbose(TAG, "removeAllData END");
	}

	/**
	 * Uses the same clear-and-restore approach as removeAllData but keeps more: the first-boot
	 * flag and the version data are restored too, and private files on disk are left alone.
	 * Everything else, such as the user ID, access token, device list and selected rulo, is gone
	 * afterwards.
	 */
	public static void removeAuthData(Context context) {
		AppLogger.logVerbose(TAG, "removeAuthData START");
		// Each kept value is read before the clear below, because after it the getters return only
		// their defaults.
		boolean firstBootFlag = getFirstBootFlag(context);
		ContentsInfo versionData = loadVersionData(context);
		long trajectorySpeed = loadTrajectorySpeed(context);
		String ssid = loadSsid(context);
		String psk = loadPsk(context);
		String cert = loadCert(context);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.apply();

		// Restore order does not matter; each call opens its own editor and applies after the
		// clear.
		setFirstBootFlag(context, firstBootFlag);
		saveVersionData(context, versionData);
		saveTrajectorySpeed(context, trajectorySpeed);
		saveSsidPsk(context, ssid, psk, cert);
		AppLogger.logVerbose(TAG, "removeAuthData END");
	}

	/**
	 * Stores the whole device list as one JSON string under the DeviceList2 class key, replacing
	 * any earlier list.
	 */
	public static void saveUserDeviceListModel(Context context, DeviceList2 model) {
		AppLogger.logVerbose(TAG, "saveUserDeviceListModel START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(DeviceList2.class, ""), new Gson().toJson(model));
		editor.apply();
		AppLogger.logVerbose(TAG, "saveUserDeviceListModel END");
	}

	/**
	 * Returns null when nothing has been stored, without calling Gson.
	 */
	public static DeviceList2 loadUserDeviceListModel(Context context) {
		AppLogger.logVerbose(TAG, "loadUserDeviceListModel START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String model = pref.getString(buildKey(DeviceList2.class, ""), null);
		DeviceList2 deviceListModel = null;
		if (model != null) {
			deviceListModel = new Gson().fromJson(model, DeviceList2.class);
		}
		AppLogger.logVerbose(TAG, "loadUserDeviceListModel START");
		return deviceListModel;
	}

	/**
	 * The TermsStatus model is kept under its own class key, apart from the user ID.
	 */
	public static void saveUserData(Context context, TermsStatus mTermsStatusModel) {
		AppLogger.logVerbose(TAG, "saveUserData START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(TermsStatus.class, ""), new Gson().toJson(mTermsStatusModel));
		editor.apply();
		AppLogger.logVerbose(TAG, "saveUserData END");
	}

	/**
	 * Returns null when nothing is stored.
	 */
	public static TermsStatus loadUserData(Context context) {
		AppLogger.logVerbose(TAG, "loadUserData START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		TermsStatus userData = null;
		String json = pref.getString(buildKey(TermsStatus.class, ""), null);
		if (json != null) {
			userData = new Gson().fromJson(json, TermsStatus.class);
		}
		return userData;
	}

	/**
	 * Returns "" when unset; clearSelectedRuloId also writes "", so callers cannot tell a cleared
	 * selection from one that was never made.
	 */
	public static String loadSelectedRuloId(Context context) {
		AppLogger.logVerbose(TAG, "loadSelectedRuloId START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "loadSelectedRuloId END");
		return pref.getString(buildKey(PreferenceStore.class, "SelectedRuloId"), "");
	}

	public static void saveSelectedRuloId(Context context, String ruloId) {
		AppLogger.logVerbose(TAG, "saveSelectedRuloId START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "SelectedRuloId"), ruloId);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveSelectedRuloId END");
	}

	/**
	 * Writes "" instead of removing the key, so loadSelectedRuloId gives the same "" either way.
	 */
	public static void clearSelectedRuloId(Context context) {
		AppLogger.logVerbose(TAG, "saveSelectedRuloId START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "SelectedRuloId"), "");
		editor.apply();
		AppLogger.logVerbose(TAG, "saveSelectedRuloId END");
	}

	/**
	 * Deletes the ".dat" state files in the current user's folder that belong to no rulo in the
	 * list, and keeps those whose names match. A null list or a null inner list returns before
	 * anything is touched, while an empty list deletes every ".dat" file in the folder.
	 */
	public static void removeRuloData(Context context, RuloInfoList ruloInfoList) {
		AppLogger.logVerbose(TAG, "removeRuloData START");
		// Maps each ruloId to its file name; only the values, the file names, are looked up when
		// deciding what to keep.
		Map<String, String> map = new HashMap<>();
		if (ruloInfoList == null || ruloInfoList.getTreatRuloInfos() == null) {
			AppLogger.logVerbose(TAG, "removeRuloData return. Invalid parameter!!");
			return;
		}
		for (RuloInfo ruloInfo : ruloInfoList.getTreatRuloInfos()) {
			// Uses the same encodeFileName as getRuloStateFile2, so the kept names are exactly the
			// state files of the listed rulos; e.g. ruloId "ab" keeps "YWI=.dat".
			map.put(ruloInfo.ruloId, encodeFileName(ruloInfo.ruloId));
			AppLogger.logVerbose(TAG, "removeRuloData ruloInfo.ruloid:" + ruloInfo.ruloId
					+ " fileName:" + map.get(ruloInfo.ruloId));
		}
		// With no saved user ID, loadUserId gives "" and this path resolves to the files directory
		// itself.
		File userDir = new File(context.getFilesDir().getPath() + File.separator + loadUserId
				(context));
		// A missing folder means there are no state files for this user, so nothing is deleted.
		if (userDir.exists()) {
			dumpFileList(context, userDir, "removeRuloData before delete.");
			// listFiles returns null on an I/O error or when the path is not a directory, hence
			// the check.
			File[] files = userDir.listFiles();
			if (files != null) {
				for (File file : files) {
					String fileName = file.getName();
					if (fileName.endsWith(".dat") && !map.containsValue(fileName)) {
						file.delete();
					}
				}
			}
			dumpFileList(context, userDir, "removeRuloData after delete.");
		}
		AppLogger.logVerbose(TAG, "removeRuloData END");
	}

	/**
	 * RuloStateを状態ファイルに保存します。
	 *
	 * @param context activity等アプリの情報
	 * @return 保存に成功した場合true
	 */
	public static boolean saveRuloState(Context context) {
		// Writes the RuloState singleton to the file for the saved user and the singleton's own
		// ruloId, overwriting the whole file. It returns false when either ID is missing or the
		// file cannot be made, because getRuloStateFile2 then gives null.
		AppLogger.logVerbose(TAG, "saveRuloState START");
		boolean isOk = false;
		ObjectOutputStream os = null;

		try {
			RuloState ruloState = RuloState.getInstance();

			// LOCK is held from resolving the file through the write, so loadRuloStateMapInfo
			// cannot read it partway through.
			synchronized (LOCK) {
				File ruloStateFile = getRuloStateFile2(context, loadUserId(context),
						ruloState.getRuloId());

				if (ruloStateFile != null) {
					// false means truncate rather than append, so the file holds only this
					// snapshot.
					FileOutputStream fos = new FileOutputStream(ruloStateFile, false);
					// The ObjectOutputStream constructor writes a stream header and can fail; os
					// is then still null and finally would close nothing, so fos is closed here
					// first.
					try {
						os = new ObjectOutputStream(fos);
					} catch (IOException e) {
						fos.close();
						// Rethrown so the outer catch logs it and the result stays false.
						throw e;
					}
					os.writeObject(ruloState);
					// Set before the close; if the close then fails, finally sets it back to
					// false, since closing also flushes the stream.
					isOk = true;
				}
			}
		} catch (IOException e) {
			AppLogger.logVerbose(TAG, "saveRuloState:\n" + e);
		} catch (Exception e) {
			// Any other exception is logged as well, so the method never throws and the result
			// stays false.
			AppLogger.logVerbose(TAG, "saveRuloState:\n" + e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// A close failure also makes the save count as failed.
					isOk = false;
					AppLogger.logVerbose(TAG, "saveRuloState:\n" + e);
				}
			}
		}
		AppLogger.logVerbose(TAG, "saveRuloState END");
		return isOk;
	}

	/**
	 * Loads the saved state for ruloId into the singleton, then resets its map data if the given
	 * registration date differs from the date now in the singleton. Returns true if the load
	 * succeeded or a reset happened; e.g. a loaded date of "A" with an argument of "B" resets to
	 * "B" and returns true even when the load failed.
	 */
	public static boolean syncRuloState(Context context, String ruloId, String registrationDate) {
		boolean result = false;
		RuloState ruloState = RuloState.getInstance();

		// The load must come first, so that the date check below compares against the date stored
		// in this rulo's file rather than one left from an earlier rulo.
		result = loadRuloStateMapInfo(context, ruloId);

		// A null date always causes a reset, and null is passed on to initMapDataList.
		if (registrationDate == null || !registrationDate.equals(RuloState.getInstance().getRegistrationDate())) {
			ruloState.initMapDataList(registrationDate);
			result = true;
		}

		return result;
	}

	/**
	 * The "RuloState_RuloID" key is separate from "SelectedRuloId"; nothing in this class links
	 * the two.
	 */
	public static String getRuloId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(buildKey(PreferenceStore.class, "RuloState_RuloID"), null);
	}

	public static void saveRuloId(Context context, String ruloId) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(buildKey(PreferenceStore.class, "RuloState_RuloID"), ruloId);
		editor.apply();
	}

	/**
	 * Stored as a plain string; this class neither parses nor checks it.
	 */
	public static void saveRuloRegistDatetime(Context context, String registDatetime) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(buildKey(PreferenceStore.class, "RuloState_RegistDatetime"), registDatetime);
		editor.apply();
	}

	public static String getRuloRegistDatetime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(buildKey(PreferenceStore.class, "RuloState_RegistDatetime"), null);
	}

	/**
	 * Reads the state file for the saved user and ruloId and copies it into the RuloState
	 * singleton. Because getRuloStateFile2 creates a missing file, the first call finds a
	 * zero-length file, resets the map data with a null date and returns false. It returns true
	 * only when a non-empty file deserializes and copyFrom reports success.
	 */
	private static boolean loadRuloStateMapInfo(Context context, String ruloId) {
		AppLogger.logVerbose(TAG, "loadRuloStateMapInfo START");
		boolean isOk = false;
		ObjectInputStream is = null;
		Object ruloStateObj = null;

		try {
			synchronized (LOCK) {
				File ruloStateFile = getRuloStateFile2(context, loadUserId(context), ruloId);

				if (ruloStateFile != null) {
					// An empty file holds no serialization header, so reading it would throw; this
					// branch resets the map data instead.
					if (ruloStateFile.length() > 0) {
						FileInputStream fis = new FileInputStream(ruloStateFile);
						try {
							is = new ObjectInputStream(fis);
						} catch (IOException e) {
							// As in saveRuloState: is is still null at this point, so without this
							// close fis would be left open by finally.
							fis.close();
							throw e;
						}

						// Only the read happens under the lock; copying into the singleton below
						// runs after the lock is released.
						ruloStateObj = is.readObject();
						fis.close();
					} else {
						RuloState.getInstance().initMapDataList(null);
					}
				}
			}

			// ruloStateObj stays null on the empty-file path and when no file could be resolved;
			// in the latter case the singleton is left unchanged and isOk remains false.
			if (ruloStateObj != null) {
				RuloState ruloState = RuloState.getInstance();
				isOk = ruloState.copyFrom(ruloStateObj);
			}
		} catch (IOException e) {
			AppLogger.logVerbose(TAG, "loadRuloStateMapInfo:\n" + e);
		} catch (ClassNotFoundException e) {
			AppLogger.logVerbose(TAG, "loadRuloStateMapInfo:\n" + e);
		} catch (Exception e) {
			AppLogger.logVerbose(TAG, "saveRuloState:\n" + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					isOk = false;
					AppLogger.logVerbose(TAG, "loadRuloStateMapInfo:\n" + e);
				}
			}
		}
		AppLogger.logVerbose(TAG, "loadRuloStateMapInfo END");
		return isOk;
	}

	/**
	 * RuloState状態ファイルのFileを取得します。<br/>
	 * UserIDまたはruloIdが存在しない場合、ファイルを用意できない場合はnullを返却します。
	 *
	 * @param context activity等アプリの情報
	 * @param userId ユーザーID
	 * @param ruloId ruloId
	 * @return RuloState状態ファイルのFile
	 */
	private static File getRuloStateFile2(Context context, String userId, String ruloId) {
		// The path is filesDir/userId/encodeFileName(ruloId); e.g. user "u1" with rulo "ab" gives
		// filesDir/u1/YWI=.dat. The file is created here, so callers get either null or a file
		// that exists.
		File ruloStateFile = null;

		// An empty userId, which loadUserId gives when none is saved, is treated the same as null.
		if (userId != null && !userId.isEmpty()) {
			if (ruloId != null && !ruloId.isEmpty()) {
				File userDir = new File(context.getFilesDir().getPath() + File.separator + userId);
				if (!userDir.exists()) {
					// mkdir creates only this one level; its parent is the files directory.
					if (!userDir.mkdir()) {
						AppLogger.logVerbose(TAG, "cant make dir at getRuloStateFile()");
					}
				}

				// Checked again, so the outcome depends on whether the folder exists now, not on
				// whether this call created it.
				if (userDir.exists()) {
					String fileName = encodeFileName(ruloId);

					ruloStateFile = new File(userDir.getPath() + File.separator + fileName);

					try {
						if (!ruloStateFile.exists()) {
							// createNewFile returns false when it did not create the file; the
							// result is then null, so callers write nothing.
							if (!ruloStateFile.createNewFile()) {
								ruloStateFile = null;
								AppLogger.logVerbose(TAG,
										"cant create ruloStateFile at getRuloStateFile()");
							}
						}
					} catch (IOException e) {
						// An IOException from createNewFile also yields null.
						ruloStateFile = null;
						AppLogger.logVerbose(TAG, "getRuloStateFile:\n" + e);
					}
				} else {
					AppLogger.logVerbose(TAG, "userDir not exists at getRuloStateFile()");
				}
			} else {
				AppLogger.logVerbose(TAG, "ruloId not exists at getRuloStateFile()");
			}
		} else {
			AppLogger.logVerbose(TAG, "userId not exists at getRuloStateFile()");
		}
		return ruloStateFile;
	}

	/**
	 * Turns an ID into a name usable as a single path part: its UTF-8 bytes in URL-safe Base64,
	 * which uses '-' and '_' in place of '+' and '/', with no line breaks, followed by ".dat".
	 * E.g. "ab" gives "YWI=.dat", padding kept.
	 */
	private static String encodeFileName(String fromStr) {
		try {
			String encodedStr = Base64.encodeToString(fromStr.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
			return encodedStr + ".dat";
		} catch (UnsupportedEncodingException e) {

		}
		// Reached only if UTF-8 is reported unsupported, which Java platforms are required to
		// support.
		return "";
	}

	/**
	 * Logs only the folder path and the caller's label between a start line and an end line;
	 * removeRuloData calls it before and after deleting.
	 */
	public static void dumpFileList(Context context, File dir, String str) {
		AppLogger.logVerbose(TAG, "dumpFileList<" + dir.getPath() + "> START. " + str);
		AppLogger.logVerbose(TAG, "dumpFileList END.");
	}

	/**
	 * Uses the raw ruloId as the preference key, without buildKey's class prefix, and returns 0
	 * when unset. clearValue with the same ruloId resets it to that default.
	 */
	public static int loadSelectedMapIndex(Context context, String ruloId) {
		AppLogger.logVerbose(TAG, "loadSelectedMapIndex START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		int selectedMapIndex = pref.getInt(ruloId, 0);
		AppLogger.logVerbose(TAG, "loadSelectedMapIndex END. key:" + ruloId + " selectedMapIndex:" + selectedMapIndex);
		return selectedMapIndex;
	}

	public static void saveSelectedMapIndex(Context context, String ruloId, int selectedMapIndex) {
		AppLogger.logVerbose(TAG, "saveSelectedMapIndex START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// Stored unchecked; any int, including a negative one, is saved as given.
		editor.putInt(ruloId, selectedMapIndex);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveSelectedMapIndex END");
	}

	/**
	 * Removes the key exactly as given; to remove a key made by buildKey, pass its full prefixed
	 * form.
	 */
	public static void clearValue(Context context, String key) {
		AppLogger.logVerbose(TAG, "clearValue START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.apply();
		AppLogger.logVerbose(TAG, "clearValue END");
	}

	/**
	 * Returns null when no term ID has been saved.
	 */
	public static String loadNotificationTermId(Context context) {
		AppLogger.logVerbose(TAG, "saveNotificationTermId START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String termId = pref.getString(buildKey(PreferenceStore.class, "NotificationTermID"), null);
		AppLogger.logVerbose(TAG, "saveNotificationTermId END");
		return termId;
	}

	/**
	 * Reads termId from the argument, so a null model throws NullPointerException here; a null
	 * termId removes the stored value.
	 */
	public static void saveNotificationTermId(Context context, NotificationTerm mNotificationTerm) {
		AppLogger.logVerbose(TAG, "saveNotificationTermId START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "NotificationTermID"), mNotificationTerm.termId);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveNotificationTermId END");
	}

	/**
	 * Always returns a new ApRuleInfo; each field is null when its key was never written, so
	 * callers must check the fields rather than the object.
	 */
	public static ApRuleInfo loadDeviceInfoData(Context context) {
		AppLogger.logVerbose(TAG, "loadDeviceInfoData START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		ApRuleInfo mDeviceInfo = new ApRuleInfo();
		mDeviceInfo.applianceId = pref.getString(buildKey(ApRuleInfo.class, "APPLIANCEID"), null);
		mDeviceInfo.hashGuId = pref.getString(buildKey(ApRuleInfo.class, "HASHGUID"), null);
		mDeviceInfo.commId = pref.getString(buildKey(ApRuleInfo.class, "COMMID"), null);
		mDeviceInfo.partId = pref.getString(buildKey(ApRuleInfo.class, "PARTID"), null);
		mDeviceInfo.location = pref.getString(buildKey(ApRuleInfo.class, "LOCATION"), null);
		AppLogger.logVerbose(TAG, "loadDeviceInfoData END");
		return mDeviceInfo;
	}

	/**
	 * Only non-null fields are written and a null field keeps its earlier stored value, so this
	 * method can add or replace values but never clear one.
	 */
	public static void saveDeviceInfoData(Context context, ApRuleInfo mRegisterRuloApResponse) {
		AppLogger.logVerbose(TAG, "saveDeviceInfoData START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		if (mRegisterRuloApResponse.applianceId != null) {
			editor.putString(buildKey(ApRuleInfo.class, "APPLIANCEID"), mRegisterRuloApResponse.applianceId);
		}

		if (mRegisterRuloApResponse.hashGuId != null) {
			editor.putString(buildKey(ApRuleInfo.class, "HASHGUID"), mRegisterRuloApResponse.hashGuId);
		}

		if (mRegisterRuloApResponse.commId != null) {
			editor.putString(buildKey(ApRuleInfo.class, "COMMID"), mRegisterRuloApResponse.commId);
		}

		if (mRegisterRuloApResponse.partId != null) {
			editor.putString(buildKey(ApRuleInfo.class, "PARTID"), mRegisterRuloApResponse.partId);
		}

		if (mRegisterRuloApResponse.location != null) {
			editor.putString(buildKey(ApRuleInfo.class, "LOCATION"), mRegisterRuloApResponse.location);
		}
		editor.apply();
		AppLogger.logVerbose(TAG, "saveDeviceInfoData END");
	}

	/**
	 * The key is built from NotificationPostData although the stored model is NotificationState;
	 * the load and save methods must keep the same class and suffix, or saved settings will no
	 * longer be found.
	 */
	public static NotificationState loadNotificationState(Context context) {
		AppLogger.logVerbose(TAG, "loadNotificationState START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		NotificationState mNotificationState = null;
		String json = pref.getString(buildKey(NotificationPostData.class, "NotificationsSettingModel"), null);
		if (json != null) {
			mNotificationState = new Gson().fromJson(json, NotificationState.class);
		}
		AppLogger.logVerbose(TAG, "loadNotificationState END");
		return mNotificationState;
	}

	/**
	 * Gson writes a null model as the JSON text "null", which loadNotificationState parses back to
	 * null.
	 */
	public static void saveNotificationState(Context context, NotificationState mNotificationState) {
		AppLogger.logVerbose(TAG, "saveNotificationState START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(NotificationPostData.class, "NotificationsSettingModel"),
				new Gson().toJson(mNotificationState));
		editor.apply();
		AppLogger.logVerbose(TAG, "saveNotificationState END");
	}

	/**
	 * The file is deleted at once, and the key is removed with it. The other model and map-guide
	 * removers follow the same pattern.
	 */
	public static void removeManualFilePathRsf1000(Context context) {
		AppLogger.logVerbose(TAG, "removeManualFilePath RSF1000 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A delete that fails, for instance because the file is already gone, is ignored, and the
		// key is still removed.
		String oldName = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath1000"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "ManualFilePath1000"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeManualFilePath RSF1000 END");
	}

	public static void removeManualFilePathRsf700(Context context) {
		AppLogger.logVerbose(TAG, "removeManualFilePath RSF700 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath700"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "ManualFilePath700"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeManualFilePath RSF700 END");
	}

	public static void removeManualFilePathRsf600(Context context) {
		AppLogger.logVerbose(TAG, "removeManualFilePath RSF600 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath600"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "ManualFilePath600"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeManualFilePath RSF600 END");
	}

	public static void removeManualFilePathRs520(Context context) {
		AppLogger.logVerbose(TAG, "removeManualFilePath RS520 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath520"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "ManualFilePath520"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeManualFilePath RS520 END");
	}

	public static void removeManualFilePathRs800(Context context) {
		AppLogger.logVerbose(TAG, "removeManualFilePath RS800 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath800"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "ManualFilePath800"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeManualFilePath RS800 END");
	}

	public static void removeManualFilePathRs810(Context context) {
		AppLogger.logVerbose(TAG, "removeManualFilePath RS810 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath810"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "ManualFilePath810"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeManualFilePath RS810 END");
	}

	/**
	 * Stores the path as given without checking it; getManualFilePathRsf1000 drops it later if no
	 * file exists there.
	 */
	public static void saveManualFilePathRsf1000(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveManualFilePath RSF1000 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "ManualFilePath1000"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveManualFilePath RSF1000 END");
	}

	public static void saveManualFilePathRsf700(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveManualFilePath RSF700 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "ManualFilePath700"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveManualFilePath RSF700 END");
	}

	public static void saveManualFilePathRsf600(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveManualFilePath RSF600 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "ManualFilePath600"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveManualFilePath RSF600 END");
	}

	public static void saveManualFilePathRs520(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveManualFilePath RS520 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "ManualFilePath520"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveManualFilePath RS520 END");
	}

	public static void saveManualFilePathRs800(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveManualFilePath RS800 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "ManualFilePath800"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveManualFilePath RS800 END");
	}

	public static void saveManualFilePathRs810(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveManualFilePath RS810 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "ManualFilePath810"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveManualFilePath RS810 END");
	}


	/**
	 * Returns the stored path only while a file exists at it. A stale path is removed from the
	 * preferences as part of the call, so later calls return null without checking the disk again,
	 * and a recreated file needs its path saved anew.
	 */
	public static String getManualFilePathRsf1000(Context context) {
		AppLogger.logVerbose(TAG, "getManualFilePath RSF1000 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath1000"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "ManualFilePath1000"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getManualFilePath RSF1000 END");
		return filePath;
	}

	public static String getManualFilePathRsf700(Context context) {
		AppLogger.logVerbose(TAG, "getManualFilePath RSF700 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath700"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "ManualFilePath700"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getManualFilePath RSF700 END");
		return filePath;
	}

	public static String getManualFilePathRsf600(Context context) {
		AppLogger.logVerbose(TAG, "getManualFilePath RSF600 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath600"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "ManualFilePath600"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getManualFilePath RSF600 END");
		return filePath;
	}

	public static String getManualFilePathRs520(Context context) {
		AppLogger.logVerbose(TAG, "getManualFilePath RS520 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath520"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "ManualFilePath520"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getManualFilePath RS520 END");
		return filePath;
	}

	public static String getManualFilePathRs800(Context context) {
		AppLogger.logVerbose(TAG, "getManualFilePath RS800 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath800"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "ManualFilePath800"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getManualFilePath END");
		return filePath;
	}

	public static String getManualFilePathRs810(Context context) {
		AppLogger.logVerbose(TAG, "getManualFilePath RS810 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "ManualFilePath810"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "ManualFilePath810"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getManualFilePath END");
		return filePath;
	}

	public static void removeMapGuideFilePathRsf1000(Context context) {
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RSF1000 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath1000"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath1000"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RSF1000 END");
	}

	public static void removeMapGuideFilePathRsf700(Context context) {
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RSF700 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath700"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath700"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RSF700 END");
	}

	public static void removeMapGuideFilePathRsf600(Context context) {
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RSF600 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath600"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath600"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RSF600 END");
	}

	public static void removeMapGuideFilePathRs800(Context context) {
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RS800 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath800"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath800"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RS800 END");
	}

	public static void removeMapGuideFilePathRs810(Context context) {
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RS810 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath810"), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath810"));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeMapGuideFilePath RS810 END");
	}

	/**
	 * Map-guide paths use "MapGuideFilePath" keys, separate from the manual keys, so a model can
	 * hold one manual path and one map-guide path at the same time.
	 */
	public static void saveMapGuideFilePathRsf1000(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RSF1000 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "MapGuideFilePath1000"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RSF1000 END");
	}

	public static void saveMapGuideFilePathRsf700(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RSF700 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "MapGuideFilePath700"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RSF700 END");
	}

	public static void saveMapGuideFilePathRsf600(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RSF600 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "MapGuideFilePath600"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RSF600 END");
	}

	public static void saveMapGuideFilePathRs800(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RS800 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "MapGuideFilePath800"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RS800 END");
	}

	public static void saveMapGuideFilePathRs810(Context context, String path) {
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RS810 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "MapGuideFilePath810"), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveMapGuideFilePath RS810 END");
	}

	/**
	 * As with the manual paths, a missing file clears the key and the call returns null.
	 */
	public static String getMapGuideFilePathRsf1000(Context context) {
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RSF1000 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath1000"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath1000"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RSF1000 END");
		return filePath;
	}

	public static String getMapGuideFilePathRsf700(Context context) {
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RSF700 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath700"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath700"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RSF700 END");
		return filePath;
	}

	public static String getMapGuideFilePathRsf600(Context context) {
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RSF600 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath600"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath600"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RSF600 END");
		return filePath;
	}

	public static String getMapGuideFilePathRs800(Context context) {
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RS800 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath800"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath800"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RS800 END");
		return filePath;
	}

	public static String getMapGuideFilePathRs810(Context context) {
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RS810 START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class, "MapGuideFilePath810"), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "MapGuideFilePath810"));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getMapGuideFilePath RS810 END");
		return filePath;
	}

	/**
	 * The token and its expiry are written in one apply, so they are stored together; passing
	 * nulls removes both.
	 */
	public static void saveAccessToken(Context context, String accessToken, String accessTokenExpires) {
		AppLogger.logVerbose(TAG, "saveAccessToken START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class, "AccessToken"),
				accessToken);
		editor.putString(buildKey(PreferenceStore.class, "AccessTokenExpires"),
				accessTokenExpires);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveAccessToken END");
	}

	/**
	 * Returns only the token, or null when unset; the expiry is stored under "AccessTokenExpires".
	 */
	public static String loadAccessToken(Context context) {
		AppLogger.logVerbose(TAG, "loadAccessToken START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		AppLogger.logVerbose(TAG, "loadAccessToken END");
		return pref.getString(buildKey(PreferenceStore.class, "AccessToken"), null);
	}

	/**
	 * The key is per rulo: "app.util.PreferenceStore_SmartSpeakerGuideFilePath_" followed by the
	 * ruloId. The file is deleted at once, as in the manual-path removers.
	 */
	public static void removeSmartSpeakerGuideFilePath(Context context, String ruloId) {
		AppLogger.logVerbose(TAG, "removeSmartSpeakerGuideFilePath START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A null ruloId is concatenated as the text "null", so the key then ends in "_null".
		String oldName = pref.getString(buildKey(PreferenceStore.class,
				"SmartSpeakerGuideFilePath_" + ruloId), null);
		if (oldName != null) {
			File file = new File(oldName);
			file.delete();
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(buildKey(PreferenceStore.class, "SmartSpeakerGuideFilePath_" + ruloId));
		editor.apply();
		AppLogger.logVerbose(TAG, "removeSmartSpeakerGuideFilePath END");
	}

	/**
	 * Looks up the per-rulo path and drops it when no file exists there, returning null in that
	 * case.
	 */
	public static String getSmartSpeakerGuideFilePath(Context context, String ruloId) {
		AppLogger.logVerbose(TAG, "getSmartSpeakerGuideFilePath START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String filePath = pref.getString(buildKey(PreferenceStore.class,
				"SmartSpeakerGuideFilePath_" + ruloId), null);

		if (filePath != null && !new File(filePath).exists()) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(buildKey(PreferenceStore.class, "SmartSpeakerGuideFilePath_" + ruloId));
			editor.apply();
			filePath = null;
		}
		AppLogger.logVerbose(TAG, "getSmartSpeakerGuideFilePath END");
		return filePath;
	}

	/**
	 * Each ruloId has its own key, so saving a path for one rulo leaves the other rulos' paths
	 * alone.
	 */
	public static void saveSmartSpeakerGuideFilePath(Context context, String ruloId, String path) {
		AppLogger.logVerbose(TAG, "saveSmartSpeakerGuideFilePath START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(buildKey(PreferenceStore.class,
				"SmartSpeakerGuideFilePath_" + ruloId), path);
		editor.apply();
		AppLogger.logVerbose(TAG, "saveSmartSpeakerGuideFilePath END");
	}
}
