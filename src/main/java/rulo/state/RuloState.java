/*
 * Keeps one lazily created, process-wide snapshot of the device's state. It holds the device id
 * and registration date, which are written to PreferenceStore whenever they change. It also holds
 * up to 60 RuloMapData entries keyed by sequence number, cleaning schedules keyed by day of week,
 * named area models, a table of area slots and several counters. Compound reads and writes of the
 * map data hold the static LOCK. copyFrom replaces the whole map from another instance and puts
 * the old map back if the copy hits a concurrent modification. updateCurrentIndex takes the
 * current index from the entry under the highest key and then saves the state.
 */
package rulo.state;

import com.zennolor.GRS830.activity.PanaRuloApplication;

import app.exception.AreaModel;
import app.map.data.AreaSlot;
import app.map.data.AreaSlotTable;
import app.map.data.CleaningScheduleList;
import app.map.data.ErrorInfo2;
import app.map.data.NoticeList;
import app.map.data.RuloMapData;
import app.map.data.ScheduleData;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RuloState implements Serializable {
   private static final String TAG;
   public static int STATE_IDLE;
   public static int STATE_SEARCHING;
   public static int STATE_CONNECTING;
   public static int STATE_CONNECTED;
   public static int STATE_REGISTERING;
   public static int STATE_REGISTERED;
   public static int STATE_ERROR;
   /**
    * Static and shared by every instance. putMapData, copyFrom, getMapData and the scanning
    * methods all hold it, so their check-then-act steps on dataMap do not interleave.
    */
   private static final Object LOCK;
   private static RuloState instance;
   private RuloMapData previousData;
   private RuloMapData currentData;
   private RuloMapData nextData;
   private RuloMapData latestData;
   /**
    * Starts at -1 before any target is set, whereas resetCounters sets it to 0.
    */
   private int targetIndex = -1;
   private int retryCount = 0;
   private int errorCount = 0;
   private int skipCount = 0;
   private int pollCount = 0;
   private int pendingCount;
   private int lastResult;
   private String deviceName;
   /**
    * Slot table that the channel methods address both by index and by id.
    */
   private AreaSlotTable dataManager = new AreaSlotTable();
   private int rescueCount = 0;
   /**
    * copyFrom replaces this map with a new object, so a reference obtained earlier from getDataMap
    * no longer reflects later changes.
    */
   private Map<Integer, RuloMapData> dataMap;
   private Integer currentIndex;
   /**
    * Keyed by each schedule's day of week parsed as an int, so only one schedule per day is kept.
    */
   private Map<Integer, ScheduleData> callbacks;
   private final Map<String, AreaModel> namedData;
   private String ruloId;
   private String registrationDate;
   private int sequenceNo;
   private String ruloCode;
   private int stateCode;
   private NoticeList statusInfo;
   private ErrorInfo2 settings;
   private int syncCount;
   private RuloMapData pendingData;

   private RuloState() {
      this.dataMap = Collections.synchronizedMap(new HashMap(60));
      this.callbacks = new HashMap();
      this.namedData = new HashMap();
      this.syncCount = 0;
   }

   /**
    * Copies the key set and sorts it in ascending order, so the first element is the smallest key
    * and the last the largest. It holds no lock itself; getOldestMapDataIndex calls it while
    * holding LOCK.
    */
   public static List<Integer> sortedKeys(Map<Integer, RuloMapData> dataMap) {
      List<Integer> keys = new ArrayList(dataMap.keySet());
      Collections.sort(keys);
      return keys;
   }

   /**
    * Persists only when the date differs. The reference test also treats the same object and
    * null-to-null as unchanged. The field is assigned either way. Example: with null stored and a
    * date string given, the date is saved and logged; with an equal string given, only the
    * assignment happens.
    */
   private void saveRegistrationDate(String dateOfRuloRegistering) {
      if(this.registrationDate != dateOfRuloRegistering && (this.registrationDate == null || !this.registrationDate.equals(dateOfRuloRegistering))) {
         PreferenceStore.saveRuloRegistDatetime(PanaRuloApplication.getAppContext(), dateOfRuloRegistering);
         AppLogger.logVerbose(TAG, "saveRuloStateRegistDatetime: [" + this.registrationDate + "] -> [" + dateOfRuloRegistering + "]");
      }

      this.registrationDate = dateOfRuloRegistering;
   }

   /**
    * Synchronized on the class, so only the first call creates the instance. That call loads the
    * saved id and registration date before any other thread can get the instance.
    */
   public static synchronized RuloState getInstance() {
      if(instance == null) {
         instance = new RuloState();
         instance.ruloId = PreferenceStore.getRuloId(PanaRuloApplication.getAppContext());
         instance.registrationDate = PreferenceStore.getRuloRegistDatetime(PanaRuloApplication.getAppContext());
         PreferenceStore.syncRuloState(PanaRuloApplication.getAppContext(), instance.ruloId, instance.registrationDate);
         AppLogger.logVerbose(TAG, "loadRuloStateRuloId : " + instance.ruloId);
         AppLogger.logVerbose(TAG, "loadRuloStateRegistDatetime : " + instance.registrationDate);
         AppLogger.logVerbose(TAG, "loadRuloMapDataList : " + instance.dataMap.size());
      }

      return instance;
   }

   public NoticeList getStatusInfo() {
      return this.statusInfo;
   }

   /**
    * Returns requested indices that are absent from the map, in request order, followed by stored
    * keys whose data is not fetched yet. A duplicate in the request appears twice. Example: the
    * map holds 3 (fetched) and 5 (not fetched); the request [3,4] gives [4,5].
    */
   public List<Integer> getMissingIndices(List<Integer> requestedIndices) {
      List<Integer> missingIndices = new ArrayList();
      synchronized(LOCK) {
         for(Integer requestedIndex : requestedIndices) {
            if(!this.dataMap.containsKey(requestedIndex)) {
               missingIndices.add(requestedIndex);
            }
         }

         // Stored entries whose map data has not been fetched yet also count as missing.
         for(Map.Entry<Integer, RuloMapData> entry : this.dataMap.entrySet()) {
            RuloMapData data = entry.getValue();
            if(data != null && !data.isMapDataGet()) {
               missingIndices.add(entry.getKey());
            }
         }

         return missingIndices;
      }
   }

   public Integer getOldestMapDataIndex() {
      // Stays 1 when the map is empty; otherwise it is replaced by the smallest key.
      Integer retval = Integer.valueOf(1);
      synchronized(LOCK) {
         List<Integer> histlist = sortedKeys(this.dataMap);
         if(histlist.size() > 0) {
            retval = (Integer)histlist.get(0);
         }
      }

      AppLogger.logVerbose(TAG, "getOldestMapDataIndex seq:" + retval);
      return retval;
   }

   public int getTargetIndex() {
      return this.targetIndex;
   }

   public String getRuloId() {
      return this.ruloId;
   }

   public int getSequenceNo() {
      return this.sequenceNo;
   }

   public String getRuloCode() {
      // The code is stored exactly as set and unescaped from HTML on each read.
      return AppUtils.unescapeHtml(this.ruloCode);
   }

   public int getStateCode() {
      return this.stateCode;
   }

   public Map<String, AreaModel> getNamedData() {
      return this.namedData;
   }

   public AreaModel getNamedDataFor(int model) {
      // Keys in namedData are the decimal string of model plus 11, so model 0 reads key "11" and
      // model 5 reads "16".
      CharSequence count = String.valueOf(model + 11);
      return (AreaModel)this.namedData.get(count);
   }

   public RuloMapData getCurrentData() {
      return this.currentData;
   }

   public int getSyncCount() {
      return this.syncCount;
   }

   public void resetAllChannels() {
      // Resets slot indices 0 through 7, one call for each.
      for(int i = 0; i < 8; ++i) {
         this.resetChannel(i);
      }

   }

   public void resetChannel(int index) {
      this.dataManager.getSlot(index).reset();
   }

   /**
    * Under LOCK, empties the map and clears currentIndex, then records the given registration
    * date, persisting it if it changed.
    */
   public void initMapDataList(String dateOfRuloRegistering) {
      AppLogger.logVerbose(TAG, "initMapDataList dateOfRuloRegistering:" + dateOfRuloRegistering + " mDateOfRuloRegistering:" + this.registrationDate);
      synchronized(LOCK) {
         this.dataMap.clear();
         this.currentIndex = null;
         this.saveRegistrationDate(dateOfRuloRegistering);
      }
   }

   public void registerChannel(String id, AreaSlot channel) {
      this.dataManager.setSlotById(id, channel);
   }

   public void setExclusionExtendedCell(int result) {
      this.lastResult = result;
   }

   public void setErrorCount(int consecutiveFailures) {
      this.errorCount = consecutiveFailures;
   }

   public void setPendingCount(int totalEntries) {
      this.pendingCount = totalEntries;
   }

   /**
    * Null or invalid schedules are ignored. A valid schedule replaces any existing one for the
    * same day. Its day of week must parse as an int, or parseInt throws NumberFormatException.
    */
   public void addCallback(ScheduleData value) {
      if(value != null && value.isValid()) {
         this.callbacks.put(Integer.parseInt(value.getDayOfWeek()), value);
      }

   }

   /**
    * Clears the map first, so a null argument or a null schedule list leaves no schedules. Invalid
    * entries are skipped, as in addCallback.
    */
   public void setCallbacks(CleaningScheduleList o) {
      this.callbacks.clear();
      if(o != null && o.getCleaningSchedules() != null) {
         for(ScheduleData cleaningData : o.getCleaningSchedules()) {
            if(cleaningData != null && cleaningData.isValid()) {
               this.callbacks.put(Integer.parseInt(cleaningData.getDayOfWeek()), cleaningData);
            }
         }
      }

   }

   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   public void setLatestData(RuloMapData e) {
      this.latestData = e;
   }

   public void setNextData(RuloMapData next) {
      this.nextData = next;
   }

   public void putNamedData(String defaultValue, AreaModel model) {
      this.namedData.put(defaultValue, model);
   }

   public void setRescueCount(int rescueCount) {
      this.rescueCount = rescueCount;
   }

   /**
    * Zeroes the counters, including pollCount, which holds the maximum dust volume, and sets
    * targetIndex to 0. lastResult, syncCount and the map data are left unchanged.
    */
   public void resetCounters() {
      this.targetIndex = 0;
      this.rescueCount = 0;
      this.retryCount = 0;
      this.errorCount = 0;
      this.skipCount = 0;
      this.pollCount = 0;
      this.pendingCount = 0;
   }

   public void setSettings(ErrorInfo2 n) {
      this.settings = n;
   }

   public void clearCallbacks() {
      this.callbacks.clear();
   }

   public void setSkipCount(int cleaningCount) {
      this.skipCount = cleaningCount;
   }

   /**
    * Fills a new map through putMapData, so null values are skipped and the 60-entry cap applies.
    * If the source map changes during iteration, the old map is put back and false is returned,
    * and currentIndex and the date stay unchanged. Otherwise currentIndex and the registration
    * date are copied from the source. An argument that is not a RuloState throws
    * ClassCastException.
    */
   public boolean copyFrom(Object src) {
      synchronized(LOCK) {
         Map<Integer, RuloMapData> orgMap = this.dataMap;
         this.dataMap = Collections.synchronizedMap(new HashMap(60));

         try {
            for(Integer seq : ((RuloState)src).dataMap.keySet()) {
               if(((RuloState)src).dataMap.containsKey(seq)) {
                  this.putMapData(seq, ((RuloState)src).dataMap.get(seq));
               }
            }

            this.currentIndex = ((RuloState)src).currentIndex;
            this.saveRegistrationDate(((RuloState)src).registrationDate);
            return true;
         } catch (ConcurrentModificationException e) {
            AppLogger.logVerbose(TAG, "copyRuloStateMapInfo:\n" + e);
            this.dataMap = orgMap;
            return false;
         }
      }
   }

   public void setPendingData(RuloMapData e) {
      this.pendingData = e;
   }

   public AreaSlot getChannelByIndex(int slot) {
      return this.dataManager.getSlot(slot);
   }

   /**
    * Uses the history sequence of the entry under the largest key. An empty map leaves
    * currentIndex as it was, but the state is saved in both cases.
    */
   public void updateCurrentIndex() {
      RuloMapData latestData = this.findLatestData();
      if(latestData != null) {
         this.currentIndex = Integer.valueOf(latestData.getMapHistorySeq());
      }

      PreferenceStore.saveRuloState(PanaRuloApplication.getAppContext());
   }

   public AreaSlot getChannelByName(String id) {
      return this.dataManager.getSlotById(id);
   }

   public void setDeviceName(String deviceName) {
      this.deviceName = deviceName;
   }

   public AreaSlotTable getDataManager() {
      return this.dataManager;
   }

   /**
    * A null value is ignored entirely. Putting a key that already exists never evicts another
    * entry. Example: with keys 5 through 64 stored, putting 70 removes 5, while putting 10 only
    * replaces entry 10.
    */
   public void putMapData(Integer key, RuloMapData value) {
      if(value != null) {
         synchronized(LOCK) {
            try {
               // At most 60 entries are kept; the oldest one makes room for a new key.
               if(this.dataMap.containsKey(key)) {
                  this.dataMap.remove(key);
               } else if(this.dataMap.size() >= 60) {
                  Integer e = this.getOldestMapDataIndex();
                  this.dataMap.remove(e);
               }

               this.dataMap.put(key, value);
            } catch (ConcurrentModificationException ignored) {
            }

         }
      }
   }

   public int getLastResult() {
      return this.lastResult;
   }

   /**
    * The robot's largest dust volume is kept in pollCount, which getMaxDustVolume reads back; the
    * field keeps its name because the saved state holds it.
    */
   public void setMaxDustVolume(int maxDustVolume) {
      this.pollCount = maxDustVolume;
   }

   public int getPendingCount() {
      return this.pendingCount;
   }

   public void setStatusInfo(NoticeList statusInfo) {
      this.statusInfo = statusInfo;
   }

   public Map<Integer, ScheduleData> getCallbacks() {
      return this.callbacks;
   }

   public void setTargetIndex(int currentIndex) {
      this.targetIndex = currentIndex;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public void setRuloId(String id) {
      // Follows the same rule as saveRegistrationDate: the id is saved and logged only when it
      // changes, and the field is assigned every time.
      if(this.ruloId != id && (this.ruloId == null || !this.ruloId.equals(id))) {
         PreferenceStore.saveRuloId(PanaRuloApplication.getAppContext(), id);
         AppLogger.logVerbose(TAG, "saveRuloStateRuloId: [" + this.ruloId + "] -> [" + id + "]");
      }

      this.ruloId = id;
   }

   public String getRegistrationDate() {
      return this.registrationDate;
   }

   public void setSequenceNo(int sequenceNo) {
      this.sequenceNo = sequenceNo;
   }

   public RuloMapData getNextData() {
      return this.nextData;
   }

   public void setRuloCode(String ruloCode) {
      this.ruloCode = ruloCode;
   }

   public int getRescueCount() {
      return this.rescueCount;
   }

   public void setStateCode(int stateCode) {
      this.stateCode = stateCode;
   }

   public ErrorInfo2 getSettings() {
      return this.settings;
   }

   public void setPreviousData(RuloMapData e) {
      this.previousData = e;
   }

   public int getSkipCount() {
      return this.skipCount;
   }

   public void setCurrentData(RuloMapData currentData) {
      this.currentData = currentData;
   }

   public RuloMapData getPendingData() {
      return this.pendingData;
   }

   public void setSyncCount(int syncCount) {
      this.syncCount = syncCount;
   }

   public Integer getCurrentIndex() {
      // Reports a null index as -1.
      return this.currentIndex != null?this.currentIndex.intValue():-1;
   }

   public RuloMapData findLatestData() {
      // Looks up the entry under the largest key and returns null when the map is empty.
      List<Integer> histlist = sortedKeys(this.getDataMap());
      return !histlist.isEmpty()?this.getMapData(Integer.valueOf(((Integer)histlist.get(histlist.size() - 1)).intValue())):null;
   }

   public String getLatestRegistrationDate() {
      // Parses each entry's update datetime as Tokyo time and returns the latest one as its
      // original string. The baseline string is returned when the map is empty or no entry parses
      // to a later time. Because the comparison is strict, an entry equal to the current latest
      // does not replace it.
      String latestDate = "1900-01-01T00:00:00.000";
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS");
      dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

      Date modifyDate;
      try {
         modifyDate = dateFormat.parse("1900-01-01T00:00:00.000");
      } catch (ParseException e) {
         return latestDate;
      }

      synchronized(LOCK) {
         for(Map.Entry<Integer, RuloMapData> entry : this.dataMap.entrySet()) {
            RuloMapData data = entry.getValue();

            try {
               String updDate1 = data.getMapUpdateDatetime();
               Date updDate2 = dateFormat.parse(updDate1);
               if(modifyDate.compareTo(updDate2) < 0) {
                  modifyDate = updDate2;
                  latestDate = updDate1;
               }
            } catch (ParseException ignored) {
               // Entries with an unparsable date are skipped.
            }
         }

         return latestDate;
      }
   }

   public String getDeviceName() {
      return this.deviceName;
   }

   public RuloMapData getMapData(Integer key) {
      synchronized(LOCK) {
         // Checks containsKey and reads the value under one LOCK hold, so the two steps see the
         // same entry.
         return this.dataMap.containsKey(key)?(RuloMapData)this.dataMap.get(key):null;
      }
   }

   public Map<Integer, RuloMapData> getDataMap() {
      return this.dataMap;
   }

   public int getMapDataCount() {
      return this.dataMap.size();
   }

   public int getMaxDustVolume() {
      return this.pollCount;
   }

   static {
      TAG = RuloState.class.getSimpleName();
      STATE_IDLE = 0;
      STATE_SEARCHING = 1;
      STATE_CONNECTING = 2;
      STATE_CONNECTED = 3;
      STATE_REGISTERING = 4;
      STATE_REGISTERED = 5;
      STATE_ERROR = 6;
      LOCK = new Object();
   }
}
