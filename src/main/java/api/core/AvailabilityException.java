package api.core;

import android.text.TextUtils;

import h1.f0_2;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityException extends Exception {
    private final l.b_2<f0_2<?>, f1.b_2> connectionResults;

    public AvailabilityException(l.b_2<f0_2<?>, f1.b_2> arrayMap) {
        connectionResults=arrayMap;
    }

    @Override
    public String getMessage() {
        List<String> arrayList = new ArrayList();
        Object obj = 1;
        for (f0_2<?> apiKey : connectionResults.keySet()) {
            f1.b_2 connectionResult = (f1.b_2) connectionResults.get(apiKey);
            if (connectionResult.s()) {
                obj = null;
            }
            String name = apiKey.a();
            String valueOf = String.valueOf(connectionResult);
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
