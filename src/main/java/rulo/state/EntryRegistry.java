/*
 * Holds one shared in-memory list of StoredEntry records and answers lookups by id, where a type
 * of 1 marks an entry as active. setActiveEntry moves that marker and getActiveEntry reads it.
 * findName and findTitle ignore the list and scan the device settings that DeviceList2 loads for
 * the given context, matching on applianceId. Every lookup is a linear scan that stops at the
 * first matching id.
 */
package rulo.state;

import android.content.Context;

import app.model.AppSettings;
import app.model.DeviceList2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntryRegistry implements Serializable {
    /**
     * Created eagerly. getInstance returns this one object, and the shown code never reassigns it.
     */
    private static EntryRegistry instance = new EntryRegistry();
    private List<StoredEntry> entries = new ArrayList<>();

    public static EntryRegistry getInstance() {
        return instance;
    }

    /**
     * Returns the other entries only when id is present and the list holds at least two entries;
     * otherwise it returns null, not an empty list. Example: for ids A, B, C and the argument B,
     * the result is A, C.
     */
    public List<StoredEntry> getEntriesExcluding(String id) {
        if (this.indexOfEntry(id) != null && this.entries.size() >= 2) {
            List<StoredEntry> result = new ArrayList<>();

            for (int i = 0; i < this.entries.size(); ++i) {
                if (!this.entries.get(i).id.equals(id)) {
                    result.add(this.entries.get(i));
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns productCode from the first device whose applianceId equals id, or an empty string
     * when no device matches.
     */
    public String findName(Context context, String id) {
        Iterator iterator = DeviceList2.load(context).devices.iterator();

        AppSettings appSettings;
        do {
            if (!iterator.hasNext()) {
                return "";
            }

            appSettings = (AppSettings) iterator.next();
        } while (!appSettings.applianceId.equals(id));

        return appSettings.productCode;
    }

    /**
     * Returns firmwareVersion from the first device whose applianceId equals id. Unlike findName,
     * it returns null for a null context, a null or empty id, or no match.
     */
    public String findTitle(Context context, String id) {
        if (context != null && id != null && !id.isEmpty()) {
            Iterator iterator = DeviceList2.load(context).devices.iterator();

            AppSettings appSettings;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                appSettings = (AppSettings) iterator.next();
            } while (!id.equals(appSettings.applianceId));

            return appSettings.firmwareVersion;
        } else {
            return null;
        }
    }

    public Integer indexOfEntry(String id) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).id.equals(id)) {
                return i;
            }
        }

        return null;
    }

    public StoredEntry findEntry(String id) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).id.equals(id)) {
                return this.entries.get(i);
            }
        }

        return null;
    }

    public StoredEntry getActiveEntry() {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).type == 1) {
                return this.entries.get(i);
            }
        }

        // When no entry has type 1, the first entry stands in; the result is null only when the
        // list is empty.
        return this.entries.size() > 0 ? this.entries.get(0) : null;
    }

    public List<StoredEntry> getEntries() {
        // Returns the live list, so anything the caller changes in it changes the registry too.
        return this.entries;
    }

    /**
     * Removes only the first entry whose id equals the argument; with no match the list is left
     * unchanged.
     */
    public void removeEntry(String id) {
        Iterator iterator = this.entries.iterator();

        StoredEntry entry;
        do {
            if (!iterator.hasNext()) {
                entry = null;
                break;
            }

            entry = (StoredEntry) iterator.next();
        } while (!entry.id.equals(id));

        if (entry != null) {
            this.entries.remove(entry);
        }
    }

    /**
     * Finds the first type-1 entry. If it already has this id, nothing changes; otherwise it is
     * set to type 0. Then the first entry with this id is set to type 1. If no entry has the id,
     * the old active entry is still demoted. Example: types [1,0,0] with the third entry's id
     * become [0,0,1].
     */
    public void setActiveEntry(String id) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).type == 1) {
                if (!id.equals(this.entries.get(i).id)) {
                    this.entries.get(i).type = 0;
                    break;
                }

                return;
            }
        }

        for (int i = 0; i < this.entries.size(); ++i) {
            if (id.equals(this.entries.get(i).id)) {
                this.entries.get(i).type = 1;
                return;
            }
        }

    }
}
