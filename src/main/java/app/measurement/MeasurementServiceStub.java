/*
 * Server side of the measurement binder interface: a concrete subclass supplies the
 * MeasurementService methods, and dispatchTransaction turns each incoming transaction code into
 * one call. For each code it reads the arguments from the data parcel in the exact order the
 * client wrote them and calls ParcelHelper.checkDataEnd. It then invokes the method, writes the
 * no-exception marker and then any result. The read order for each code is the wire contract, so
 * reordering a read or a write breaks every caller of that code.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.BinderBase;
import com.google.android.gms.internal.measurement.ParcelHelper;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzlk;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

public abstract class MeasurementServiceStub extends BinderBase implements MeasurementService {
   /**
    * The name passed to BinderBase must match the one used on the client side of this interface.
    */
   public MeasurementServiceStub() {
      super("com.google.android.gms.measurement.internal.IMeasurementService");
   }

   @Override
   protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
      // These are declared before the switch so several cases can reuse them, and each case
      // assigns them before use.
      byte[] eventBytes;
      zzq appData;
      switch(code) {
      case 1:
         // Code 1 reads the event first, then the app data, matching the parameter order of
         // logEvent.
         zzau event = ((zzau)ParcelHelper.readParcelable(data, zzau.CREATOR));
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.logEvent(event, appData);
         // The no-exception marker comes before any result, so the client reads the status first;
         // for void calls it is the whole reply.
         reply.writeNoException();
         return true;
      case 2:
         zzlk userProperty = ((zzlk)ParcelHelper.readParcelable(data, zzlk.CREATOR));
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.setUserProperty(userProperty, appData);
         reply.writeNoException();
         return true;
      case 4:
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.resetData(appData);
         reply.writeNoException();
         return true;
      case 5:
         // Code 5 reads the app id before the origin, matching the order of logEventWithOrigin.
         zzau originEvent = ((zzau)ParcelHelper.readParcelable(data, zzau.CREATOR));
         String originAppId = data.readString();
         String origin = data.readString();
         ParcelHelper.checkDataEnd(data);
         this.logEventWithOrigin(originEvent, originAppId, origin);
         reply.writeNoException();
         return true;
      case 6:
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.registerApp(appData);
         reply.writeNoException();
         return true;
      case 7:
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         // Here the boolean follows the app data on the wire, the reverse of code 14.
         boolean includeAll = ParcelHelper.readBoolean(data);
         ParcelHelper.checkDataEnd(data);
         List allUserProperties = this.getAllUserProperties(appData, includeAll);
         reply.writeNoException();
         // Lists go back through writeTypedList, which writes the element count and then each
         // element.
         reply.writeTypedList(allUserProperties);
         return true;
      case 9:
         zzau bytesEvent = ((zzau)ParcelHelper.readParcelable(data, zzau.CREATOR));
         String bytesAppId = data.readString();
         ParcelHelper.checkDataEnd(data);
         eventBytes = this.getEventBytes(bytesEvent, bytesAppId);
         reply.writeNoException();
         // writeByteArray also accepts a null array, so a null result from getEventBytes is still
         // encoded.
         reply.writeByteArray(eventBytes);
         return true;
      case 10:
         // Code 10 reads a long timestamp, then the name, origin and app id strings, in the order
         // logTimedEvent takes them.
         long timestamp = data.readLong();
         String timedName = data.readString();
         String timedOrigin = data.readString();
         String timedAppId = data.readString();
         ParcelHelper.checkDataEnd(data);
         this.logTimedEvent(timestamp, timedName, timedOrigin, timedAppId);
         reply.writeNoException();
         return true;
      case 11:
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         String appInstanceId = this.getAppInstanceId(appData);
         reply.writeNoException();
         // writeString accepts null, so a missing instance id reaches the client as null.
         reply.writeString(appInstanceId);
         return true;
      case 12:
         zzac conditionalProperty = (zzac)ParcelHelper.readParcelable(data, zzac.CREATOR);
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.setConditionalUserProperty(conditionalProperty, appData);
         reply.writeNoException();
         return true;
      case 13:
         // This reuses the variable declared under case 12, since all cases share the switch
         // block's scope. It must be assigned here because that declaration's initializer does not
         // run for code 13.
         conditionalProperty = (zzac)ParcelHelper.readParcelable(data, zzac.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.clearConditionalUserProperty(conditionalProperty);
         reply.writeNoException();
         return true;
      case 14:
         // Code 14 reads two strings and a boolean before the app data.
         String byAppId = data.readString();
         String byAppPrefix = data.readString();
         boolean byAppIncludeAll = ParcelHelper.readBoolean(data);
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         List userPropertiesByApp = this.getUserPropertiesByApp(byAppId, byAppPrefix, byAppIncludeAll, appData);
         reply.writeNoException();
         reply.writeTypedList(userPropertiesByApp);
         return true;
      case 15:
         // Code 15 carries no app data, only three strings and a boolean.
         String forAppId = data.readString();
         String forOrigin = data.readString();
         String forPrefix = data.readString();
         boolean forIncludeAll = ParcelHelper.readBoolean(data);
         ParcelHelper.checkDataEnd(data);
         List userPropertiesFor = this.getUserPropertiesFor(forAppId, forOrigin, forPrefix, forIncludeAll);
         reply.writeNoException();
         reply.writeTypedList(userPropertiesFor);
         return true;
      case 16:
         String conditionalOrigin = data.readString();
         String conditionalPrefix = data.readString();
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         List conditionalUserProperties = this.getConditionalUserProperties(conditionalOrigin, conditionalPrefix, appData);
         reply.writeNoException();
         reply.writeTypedList(conditionalUserProperties);
         return true;
      case 17:
         // Code 17 also has no app data; its three strings are passed through as app id, origin
         // and prefix.
         String forAppAppId = data.readString();
         String forAppOrigin = data.readString();
         String forAppPrefix = data.readString();
         ParcelHelper.checkDataEnd(data);
         List conditionalUserPropertiesForApp = this.getConditionalUserPropertiesForApp(forAppAppId, forAppOrigin, forAppPrefix);
         reply.writeNoException();
         reply.writeTypedList(conditionalUserPropertiesForApp);
         return true;
      case 18:
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.beginSession(appData);
         reply.writeNoException();
         return true;
      case 19:
         // Code 19 reads a Bundle with its CREATOR before the app data.
         Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.setDefaultEventParameters(bundle, appData);
         reply.writeNoException();
         return true;
      case 20:
         appData = (zzq) ParcelHelper.readParcelable(data, zzq.CREATOR);
         ParcelHelper.checkDataEnd(data);
         this.endSession(appData);
         reply.writeNoException();
         return true;
      // Codes not listed, such as 3 and 8, return false without reading or writing anything.
      default:
         return false;
      }
   }
}
