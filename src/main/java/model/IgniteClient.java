package model;

import ignite.ManagerCallback;

/**
 * The app side of Ignite: holds the One DT entity the manager hands it.
 */
public class IgniteClient implements ManagerCallback {
   /**
    * Null until the manager assigns it.
    */
   public OneDtEntity oneDtEntity;
}
