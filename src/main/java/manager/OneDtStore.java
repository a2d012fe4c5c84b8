package manager;

/**
 * Keeps the last One DT label saved.
 */
public final class OneDtStore {
   /**
    * volatile, so a label saved on one thread is seen by a load on another. It is null until the
    * first save.
    */
   private volatile String label;

   public void save(String label) {
      this.label = label;
   }

   public String load() {
      return label;
   }
}
