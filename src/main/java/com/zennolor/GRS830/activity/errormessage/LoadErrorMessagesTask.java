/*
 * Fetches the error info for the id held by RuloState in the background and stores it there, then
 * on the UI thread copies its error ids and URLs into the ErrorWebViewActivity and redraws the
 * pages.
 */
package com.zennolor.GRS830.activity.errormessage;

import android.content.Context;

import app.api.RuloApi;
import app.map.data.ErrorInfo2;
import app.exception.ScheduleException;
import app.lock.BaseAsyncTask;
import rulo.state.RuloState;

/** Getting error message from server. */
class LoadErrorMessagesTask extends BaseAsyncTask<Void, Void, Void> {
  final ErrorWebViewActivity activity;
  final RuloState appData = RuloState.getInstance();

  LoadErrorMessagesTask(ErrorWebViewActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  protected Void handleException(Exception e) {
    super.handleException(e);
    cancel(true);
    return null;
  }

  @Override
  protected Void runInBackground(Void values) throws ScheduleException {
    RuloApi api = new RuloApi(activity.getBaseContext());
    ErrorInfo2 errorInfo = api.fetchErrorInfo(appData.getRuloId());

    // Kept in shared state so onPostResult reads it back on the UI thread.
    appData.setSettings(errorInfo);

    return null;
  }

  @Override
  protected void onPostResult(Void data) {

    ErrorInfo2 errorInfo = appData.getSettings();
    // With no stored info the activity's lists stay unchanged; refreshErrorViews shows the
    // no-error message if they are null, empty or of different sizes.
    if (errorInfo != null) {
      activity.errorIds = errorInfo.getErrorIds();
      activity.urls = errorInfo.getUrls();
    }

    activity.refreshErrorViews();
  }
}
