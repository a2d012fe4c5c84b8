package model;

/**
 * The One DT: an opaque token handed out by the Ignite service.
 */
public final class OneDtEntity {
   /**
    * Kept exactly as the parser received it, null included.
    */
   public final String token;

   public OneDtEntity(String token) {
      this.token = token;
   }
}
