package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The service side of the install referrer binder: a local Binder registered under the service's
 * interface descriptor, so that a same-process caller gets the object itself.
 */
public class BaseStub extends Binder implements IInterface {
   static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
   /**
    * The only transaction code BaseProxy sends, the first one apps may define.
    */
   static final int TRANSACTION_GET_INSTALL_REFERRER = IBinder.FIRST_CALL_TRANSACTION;

   protected BaseStub() {
      // Lets queryLocalInterface return this object to callers in the same process.
      attachInterface(this, DESCRIPTOR);
   }

   @Override
   public IBinder asBinder() {
      return this;
   }
}
