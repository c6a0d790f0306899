/*
 * Downloads the map data for one map id on a background thread and stores each piece in the
 * RuloState singleton. doInBackground builds an ordered list of sequence numbers and fetches each
 * one through loadMapData. Each resulting Intent goes to publishProgress, so onProgressUpdate
 * broadcasts it on the main thread. Negative numbers select special map kinds in the switch, and
 * any other number is a history entry stored under that number. A ScheduleException broadcasts
 * HTTP_EXCEPTION and cancels the task, and the loop stops at its next check.
 */
package app.api;

import android.content.Intent;
import android.os.AsyncTask;

import com.zennolor.GRS830.activity.PanaRuloApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.exception.ScheduleException;
import app.lock.ExceptionData;
import app.map.data.MapHistorySeqList;
import app.map.data.RuloMapData;
import app.util.AppLogger;
import app.util.PreferenceStore;
import rulo.state.RuloState;

public class MapDataLoadTask extends AsyncTask<Void, Intent, Boolean> {

    /**
     * May be null at construction; getSequenceNumbers fetches it lazily and also removes the
     * summary entry from its seq list, mutating the caller's object.
     */
    MapHistorySeqList mapInfo;
    String mapId;
    private static final String TAG = RuloApi.class.getSimpleName();

    public MapDataLoadTask(MapHistorySeqList mapInfo, String mapId) {
        this.mapInfo = mapInfo;
        this.mapId = mapId;
    }

    private List<Integer> getSequenceNumbers() {
        // Without supplied info the seq numbers are fetched synchronously; on failure the trace is
        // printed and mapInfo stays null, so this returns null and doInBackground fetches and
        // saves nothing yet still returns true.
        if (mapInfo == null) {
            RuloApi api = new RuloApi(PanaRuloApplication.getAppContext());
            try {
                mapInfo = api.syncMapInfoSeqNumber();
            } catch (ScheduleException e) {
                e.printStackTrace();
            }
        }

        List<Integer> seqNumList = null;

        if (mapInfo != null) {
            // Summary map first, then the missing history maps in order, then the changed history map
            seqNumList = new ArrayList<>();
            seqNumList.add(-1);
            // Here -1 is both the searched value and indexOf's not-found result; remove takes the
            // int position, so [3, -1, 5] gives index 1 and leaves [3, 5].
            int seqNumberSummary = mapInfo.getSeqList().indexOf(-1);
            if (seqNumberSummary != -1) {
                mapInfo.getSeqList().remove(seqNumberSummary);
            }
            // Only the numbers RuloState reports as missing are requested, sorted ascending; if it
            // returns [5, 3], the final list is [-1, 3, 5, -3].
            List<Integer> missingNumbers = RuloState.getInstance().getMissingIndices(mapInfo.getSeqList());
            Collections.sort(missingNumbers);
            seqNumList.addAll(missingNumbers);
            seqNumList.add(-3);
        }
        return seqNumList;
    }

    private boolean hasMapId() {
        return mapId != null && !mapId.isEmpty();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Without a map id nothing is fetched; the result is ignored anyway because onPostExecute
        // is empty.
        if (!hasMapId()) {
            return false;
        }
        List<Integer> seqNumberList = getSequenceNumbers();

        if (seqNumberList != null) {
            for (Integer seqNum : seqNumberList) {
                // Checked before each fetch; a cancel issued by loadMapData's error path makes the
                // next iteration return false, which also skips saving the state below.
                if (isCancelled()) {
                    AppLogger.logVerbose(TAG, "doInBackground already cancelled");
                    return false;
                }
                Intent intent = loadMapData(seqNum);
                // loadMapData returns null for -2, -4 and -5, which update state silently, and
                // whenever the data was discarded or the fetch failed.
                if (intent != null) {
                    publishProgress(intent);
                }
            }
            // Reached only when the loop runs to the end without returning early, which persists
            // the map data stored during this run.
            PreferenceStore.saveRuloState(PanaRuloApplication.getAppContext());
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
    }

    @Override
    protected void onProgressUpdate(Intent... values) {
        // Intents published before a cancel can still arrive after it; they are dropped rather
        // than broadcast.
        if (!isCancelled()) {
            PanaRuloApplication.getAppContext().sendBroadcast(values[0]);
        } else {
            AppLogger.logVerbose(TAG, "onProgressUpdate already cancelled");
        }
    }

    private Intent loadMapData(Integer seqNum) {
        RuloState state = RuloState.getInstance();

        Intent mapUpdateIntent = null;

        RuloApi api = new RuloApi(PanaRuloApplication.getAppContext());
        try {
            RuloMapData mapData = api.fetchMapInfo(mapId, seqNum);
            mapData.setMapDataGet(true);
            switch (seqNum) {
                case -5:
                    AppLogger.logVerbose(TAG, "loadMapData:Get MAP_INFO_EASY_MODE_CHANGED");
                    // Every case stores data only while the task is not cancelled and RuloState
                    // still holds this map id, so a reply for a map that is no longer current is
                    // discarded.
                    if (!isCancelled() && state.getRuloId().equals(mapId)) {
                        state.setLatestData(mapData);
                    }
                    break;
                case -1:
                    AppLogger.logVerbose(TAG, "loadMapData:Get MAP_INFO_SUMMARY");
                    if (!isCancelled() && state.getRuloId().equals(mapId)) {
                        state.setCurrentData(mapData);
                        mapUpdateIntent = new Intent();
                        mapUpdateIntent.setAction("ACTION_SUMMARY_MAP_UPDATE");
                    } else {
                        AppLogger.logVerbose(TAG, "download already cancelled");
                    }
                    break;
                case -2:
                    AppLogger.logVerbose(TAG, "loadMapData:Get MAP_INFO_SUMMARY_CHANGED");
                    if (!isCancelled() && state.getRuloId().equals(mapId)) {
                        state.setPreviousData(mapData);
                    } else {
                        AppLogger.logVerbose(TAG, "download already cancelled");
                    }
                    break;
                case -3:
                    AppLogger.logVerbose(TAG, "loadMapData:Get MAP_INFO_HISTORY_CHANGED");
                    if (!isCancelled() && state.getRuloId().equals(mapId)) {
                        state.setPendingData(mapData);
                        mapUpdateIntent = new Intent();
                        mapUpdateIntent.setAction("ACTION_CHANGING_MAP_UPDATE");
                    } else {
                        AppLogger.logVerbose(TAG, "download already cancelled");
                    }
                    break;
                case -4:
                    AppLogger.logVerbose(TAG, "loadMapData:Get MAP_INFO_EASY_MODE");
                    if (!isCancelled() && state.getRuloId().equals(mapId)) {
                        state.setNextData(mapData);
                    } else {
                        AppLogger.logVerbose(TAG, "download already cancelled");
                    }
                    break;
                // Any other number, for example 3, is stored under that key and announced with
                // ACTION_MAP_UPDATE carrying 3 in EXTRA_INT_SEQ_NO.
                default:
                    AppLogger.logVerbose(TAG, "loadMapData:Get MAP_INFO_HISTORY");
                    if (!isCancelled() && state.getRuloId().equals(mapId)) {
                        state.putMapData(seqNum, mapData);
                        mapUpdateIntent = new Intent();
                        mapUpdateIntent.setAction("ACTION_MAP_UPDATE");
                        mapUpdateIntent.putExtra("EXTRA_INT_SEQ_NO", seqNum);
                    } else {
                        AppLogger.logVerbose(TAG, "download already cancelled");
                    }
                    break;
            }
        } catch (ScheduleException e) {
            // The error is broadcast directly rather than through publishProgress, and
            // cancel(true) makes doInBackground stop before the next number; the method then
            // returns null.
            ExceptionData data = new ExceptionData(e);
            Intent intent = new Intent();
            intent.putExtra("EXCEPTION_DATA", data);
            intent.setAction("HTTP_EXCEPTION");
            PanaRuloApplication.getAppContext().sendBroadcast(intent);
            cancel(true);
        }
        return mapUpdateIntent;
    }
}
