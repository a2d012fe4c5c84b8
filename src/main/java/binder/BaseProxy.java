package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The caller side of the install referrer binder: builds requests under the service's interface
 * descriptor and sends them to the remote binder.
 */
public class BaseProxy implements IInterface {
   private final IBinder remote;

   protected BaseProxy(IBinder remote) {
      this.remote = remote;
   }

   @Override
   public IBinder asBinder() {
      return remote;
   }

   protected Parcel obtainRequest() {
      Parcel data = Parcel.obtain();
      // Every request starts with the descriptor token, the same one BaseStub registers under.
      data.writeInterfaceToken(BaseStub.DESCRIPTOR);
      return data;
   }

   /** Sends the request and recycles it; the caller reads and recycles the reply. */
   protected Parcel sendRequest(Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         // Flag 0 makes a two-way call: this thread waits until the reply is filled.
         remote.transact(BaseStub.TRANSACTION_GET_INSTALL_REFERRER, data, reply, 0);
         // Rethrows an exception the remote side wrote into the reply, before any result is read.
         reply.readException();
      } catch (RuntimeException e) {
         // The caller never gets the reply on this path, so it is recycled here.
         reply.recycle();
         throw e;
      } finally {
         // The request is recycled whatever the outcome; callers must not touch data after this
         // call.
         data.recycle();
      }
      return reply;
   }
}
