// Stand-in for DT Ignite's service interface (com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI),
// which no registry serves. The tree only holds a reference to the service; no member is called.
package com.digitalturbine.ignite.cl.aidl;

import android.os.IInterface;

public interface IIgniteServiceAPI extends IInterface {
}
