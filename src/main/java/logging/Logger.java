package logging;

/**
 * Formats messages and writes them to the "Ignite" log.
 */
public final class Logger {
   private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("Ignite");

   private Logger() {
   }

   public static void debug(String format, Object... args) {
      // String.format runs even when fine is not logged, and a format that does not match args
      // throws here.
      LOG.fine(String.format(format, args));
   }

   public static void error(String format, Object... args) {
      LOG.severe(String.format(format, args));
   }
}
