package callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolor.GRS830.activity.BaseActivity;

import app.lock.ExceptionData;

/**
 * Receives the "HTTP_EXCEPTION" broadcast that a failed task sends (BaseAsyncTask.handleException,
 * MapLockCheckTask, MapDataLoadTask) and shows the matching error dialog on the screen that
 * registered it.
 */
public class HttpExceptionReceiver extends BroadcastReceiver {

    private final BaseActivity activity;

    public HttpExceptionReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ExceptionData exceptionData = (ExceptionData) intent.getSerializableExtra("EXCEPTION_DATA");
        if (exceptionData != null) {
            activity.showErrorDialog(exceptionData.getCause());
        }
    }
}
