package analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;

/**
 * Reports analytics events; every report is kept, in order, in {@link #reports}.
 */
public final class Analytics {
   /**
    * Each add is synchronized, but iterating the list needs synchronized(reports) around the whole
    * loop.
    */
   public static final List<Report> reports = Collections.synchronizedList(new ArrayList<>());

   private Analytics() {
   }

   public static void report(AnalyticsEvent event, String key, Object value) {
      // The event is logged before it is stored.
      Logger.debug("%s : %s : %s = %s", "Analytics", event, key, value);
      reports.add(new Report(event, key, value));
   }

   /**
    * One reported event with its parameter.
    */
   public record Report(AnalyticsEvent event, String key, Object value) {
   }
}
