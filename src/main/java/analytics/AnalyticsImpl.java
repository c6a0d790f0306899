/*
 * Provides one process-wide analytics logger that checks user properties and events with
 * EventValidator before passing them to a wrapped measurement object. getInstance builds that
 * object once, using a volatile field checked again under the class lock. For the default app it
 * also subscribes to data-collection changes, so a later toggle reaches the same wrapper.
 * setUserProperty and logEvent forward a call only when every validator check passes; a rejected
 * call is dropped without any error or return value.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.i_2;

import common.Preconditions;

import events.EventSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.AnalyticsWrapper;

import platform.DataCollectionChange;
import platform.PlatformApp;

import validation.EventValidator;

public class AnalyticsImpl implements AnalyticsLogger {
   /**
    * Volatile so that the unlocked first null check in getInstance sees a fully built instance
    * that another thread published.
    */
   private static volatile AnalyticsLogger instance;
   private final AnalyticsWrapper measurement;
   final Map<String, Object> cachedProperties;

   private AnalyticsImpl(AnalyticsWrapper wrapper) {
      Preconditions.checkNotNull(wrapper);
      this.measurement = wrapper;
      this.cachedProperties = new ConcurrentHashMap<>();
   }

   public static AnalyticsLogger getInstance(PlatformApp firebaseApplication, Context applicationContext, EventSubscriber publisher) {
      Preconditions.checkNotNull(firebaseApplication);
      Preconditions.checkNotNull(applicationContext);
      Preconditions.checkNotNull(publisher);
      // All four checks run on every call and before the instance test, so a null argument fails
      // even after the logger already exists.
      Preconditions.checkNotNull(applicationContext.getApplicationContext());
      if(instance == null) {
         synchronized(AnalyticsImpl.class) {
            if(instance == null) {
               Bundle bundle = new Bundle(1);
               if(firebaseApplication.isDefaultApp()) {
                  // Runnable::run delivers the event on the publishing thread. The handler takes
                  // the same class lock that guards construction, so an event delivered from
                  // another thread during construction waits until instance is assigned.
                  publisher.subscribe(DataCollectionChange.class, Runnable::run, (event) -> {
                     boolean enabled = ((DataCollectionChange)event.getPayload()).enabled;
                     synchronized(AnalyticsImpl.class) {
                        ((AnalyticsImpl)instance).measurement.setDataCollectionEnabled(enabled);
                     }
                  });
                  // Only the default app passes its configured data-collection default; for any
                  // other app the bundle stays empty.
                  bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApplication.isDataCollectionDefaultEnabled());
               }

               instance = new AnalyticsImpl(i_2.b(applicationContext, (String)null, (String)null, (String)null, bundle).g());
            }
         }
      }

      return instance;
   }

   @Override
   public void setUserProperty(String name, String key, Object value) {
      if(EventValidator.isValidName(name) && EventValidator.isValidUserProperty(name, key)) {
         this.measurement.setUserProperty(name, key, value);
      }

   }

   @Override
   public void logEvent(String name, String key, Bundle params) {
      // A missing bundle becomes an empty one, so the validators always receive a non-null bundle.
      if(params == null) {
         params = new Bundle();
      }

      if(EventValidator.isValidName(name) && EventValidator.isValidEvent(key, params) && EventValidator.isValidEventParams(name, key, params)) {
         // prepareEventParams runs only after all three checks have passed, just before the
         // wrapper logs the event.
         EventValidator.prepareEventParams(name, key, params);
         this.measurement.logEvent(name, key, params);
      }

   }
}
