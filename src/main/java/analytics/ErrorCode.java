package analytics;

/**
 * Error codes sent along with error events.
 */
public enum ErrorCode {
   /**
    * The number sent is code(), not ordinal(), so reordering constants keeps the numbers the same.
    */
   ONE_DT_EMPTY_ENTITY(1);

   private final int code;

   ErrorCode(int code) {
      this.code = code;
   }

   public int code() {
      return code;
   }
}
