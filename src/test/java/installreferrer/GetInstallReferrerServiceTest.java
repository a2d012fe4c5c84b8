/*
 * Checks GetInstallReferrerService.Stub.asInterface for a binder in the same process, for one from
 * elsewhere and for null, under Robolectric so that Binder, Parcel and Bundle work on the JVM. In
 * the remote case, the test's own binder plays the service: it reads the request parcel and writes
 * the reply in the layout that the proxy uses.
 */
package installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetInstallReferrerServiceTest {
    /**
     * This must match the interface token the proxy writes, or enforceInterface in the fake remote
     * fails.
     */
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    @Test
    public void sameProcessBinderGivesItsLocalObject() {
        GetInstallReferrerService.Stub service = new GetInstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle bundle) {
                return bundle;
            }
        };
        assertSame(service, GetInstallReferrerService.Stub.asInterface(service.asBinder()));
    }

    @Test
    public void remoteBinderAnswersThroughTheProxy() throws Exception {
        // A binder of another process: no local interface, it answers the request parcel.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                assertEquals(IBinder.FIRST_CALL_TRANSACTION, code);
                data.enforceInterface(DESCRIPTOR);
                // A nullable Bundle is sent as an int flag, with the Bundle following only when
                // the flag is non-zero.
                Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=" + request.getString("package"));
                // The reply layout is no exception, then a flag of 1, then the Bundle; the proxy
                // reads it back in that order to build its result.
                reply.writeNoException();
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
                return true;
            }
        };
        Bundle request = new Bundle();
        request.putString("package", "com.example");
        Bundle answer = GetInstallReferrerService.Stub.asInterface(remote).getInstallReferrer(request);
        assertEquals("utm_source=com.example", answer.getString("install_referrer"));
    }

    @Test
    public void nullBinderGivesNull() {
        assertNull(GetInstallReferrerService.Stub.asInterface(null));
    }
}
