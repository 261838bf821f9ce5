/*
 * Binder interface of the measurement service. MeasurementServiceStub maps each incoming
 * transaction code to one of these methods, so any signature change here must be matched there in
 * parameter order. Most calls carry a zzq argument. The methods with a return value are the ones
 * whose results the stub writes into the reply parcel.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzlk;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

public interface MeasurementService extends IInterface {
   void resetData(zzq appData);

   void beginSession(zzq appData);

   void endSession(zzq appData);

   /**
    * Dispatched as transaction 9; the returned array goes back to the caller with writeByteArray.
    */
   byte[] getEventBytes(zzau event, String appId);

   List getConditionalUserProperties(String origin, String prefix, zzq appData);

   List getUserPropertiesFor(String appId, String origin, String prefix, boolean includeAll);

   List getUserPropertiesByApp(String appId, String prefix, boolean includeAll, zzq appData);

   List getAllUserProperties(zzq appData, boolean includeAll);

   String getAppInstanceId(zzq appData);

   void logEvent(zzau event, zzq appData);

   void logEventWithOrigin(zzau event, String appId, String origin);

   void setUserProperty(zzlk userProperty, zzq appData);

   void setDefaultEventParameters(Bundle parameters, zzq appData);

   void logTimedEvent(long timestamp, String name, String origin, String appId);

   void setConditionalUserProperty(zzac conditionalProperty, zzq appData);

   void clearConditionalUserProperty(zzac conditionalProperty);

   void registerApp(zzq appData);

   List getConditionalUserPropertiesForApp(String appId, String origin, String prefix);
}
