/*
 * Exception holding one ConnectionResult per queried API key. getMessage renders every entry as
 * "name: result", joins the entries with "; " and prefixes them with a sentence. The sentence says
 * either that none or that only some of the queried APIs are available.
 */
package api.core;

import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zai;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityException extends Exception {
    private final androidx.collection.ArrayMap<zai<?>, ConnectionResult> connectionResults;

    public AvailabilityException(androidx.collection.ArrayMap<zai<?>, ConnectionResult> arrayMap) {
        connectionResults=arrayMap;
    }

    @Override
    public String getMessage() {
        List<String> arrayList = new ArrayList();
        // obj acts as an "all failed" flag: it starts non-null, and any successful result clears
        // it, switching the prefix to the "Some ... unavailable" wording. An empty map keeps it
        // set, giving the "None" sentence followed by nothing.
        Object obj = 1;
        for (zai<?> apiKey : connectionResults.keySet()) {
            ConnectionResult connectionResult = (ConnectionResult) connectionResults.get(apiKey);
            if (connectionResult.isSuccess()) {
                obj = null;
            }
            String name = apiKey.zan();
            String valueOf = String.valueOf(connectionResult);
            // Capacity is the name length plus 2 for ": " plus the result text length, the exact
            // size of the entry.
            StringBuilder stringBuilder = new StringBuilder(((String.valueOf(name).length() + 2) + valueOf.length()));
            stringBuilder.append(name);
            stringBuilder.append(": ");
            stringBuilder.append(valueOf);
            arrayList.add(stringBuilder.toString());
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        if (obj != null) {
            stringBuilder2.append("None of the queried APIs are available. ");
        } else {
            stringBuilder2.append("Some of the queried APIs are unavailable. ");
        }
        stringBuilder2.append(TextUtils.join("; ", arrayList));
        return stringBuilder2.toString();
    }
}
