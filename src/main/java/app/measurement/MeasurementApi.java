/*
 * Interface of measurement operations: ids, screen state, user properties, default event
 * parameters, event logging and listener registration, with origin or prefix arguments scoping the
 * property queries.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {
   String getAppInstanceId();

   long generateEventId();

   int getMaxUserProperties(String origin);

   String getGmpAppId();

   String getCurrentScreenClass();

   String getCurrentScreenName();

   List getConditionalUserProperties(String name, String prefix);

   void setUserId(String value);

   Map getUserProperties(String origin, String prefix, boolean includeInternal);

   void setEventListener(String origin, String name, Bundle params);

   void logEvent(String origin, String name, Bundle params);

   void setDefaultEventParameters(Bundle params);

   void removeListener(String value);
}
