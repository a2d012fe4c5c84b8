package manager;

import java.util.concurrent.atomic.AtomicBoolean;

import ignite.ManagerCallback;

import model.OneDtEntity;

import parser.OneDtParser;

/**
 * The state of the Ignite connection: One DT failure flag, callback, store, parser and entity.
 */
public final class IgniteManager {
   /**
    * Atomic, so a failure flagged on one thread is seen on the others.
    */
   public final AtomicBoolean oneDtFailed = new AtomicBoolean(false);
   public final OneDtStore oneDtStore = new OneDtStore();
   public final OneDtParser parser = new OneDtParser();
   /**
    * Not final like the fields above, so it can be replaced after construction.
    */
   public ManagerCallback callback;
   public OneDtEntity oneDtEntity;

   public IgniteManager(ManagerCallback callback) {
      this.callback = callback;
   }
}
