package analytics;

/**
 * The events the Ignite client reports.
 */
public enum AnalyticsEvent {
   /**
    * The debug log prints the constant's name, so renaming it changes the logged text.
    */
   RAW_ONE_DT_ERROR
}
