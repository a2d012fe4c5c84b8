/*
 * Binder interface with one call, which sends a Bundle to a remote service and returns the Bundle
 * it replies with. Stub.asInterface returns the local object when the binder lives in this
 * process; otherwise it wraps the binder in a Proxy that marshals the call.
 */
package installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.BaseStub;
import binder.ParcelUtils;

public interface GetInstallReferrerService extends IInterface {
   Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

   public abstract static class Stub extends BaseStub implements GetInstallReferrerService {
      public static GetInstallReferrerService asInterface(IBinder iBinder) {
         // A null binder yields null, so callers must check the result before calling.
         if (iBinder == null) {
            return null;
         }
         IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
         if (queryLocalInterface instanceof GetInstallReferrerService) {
            return (GetInstallReferrerService)queryLocalInterface;
         }
         return new Proxy(iBinder);
      }

      public static class Proxy extends BaseProxy implements GetInstallReferrerService {
         Proxy(IBinder iBinder) {
            super(iBinder);
         }

         @Override
         public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
            Parcel data = obtainRequest();
            ParcelUtils.writeParcelable(data, bundle);
            Parcel reply = sendRequest(data);
            Bundle result = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
            // The reply is recycled only after the result has been read out of it.
            reply.recycle();
            return result;
         }
      }
   }
}
