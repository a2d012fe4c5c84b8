/*
 * Parses a string-keyed experiment payload into an immutable record and turns that record into an
 * Analytics conditional user property. fromMap is the only way to build one. It checks the
 * required keys, reads the start time as UTC, reads the timeout and time-to-live as longs, and
 * turns any parse failure into an AbtException. toConditionalUserProperty then maps the experiment
 * id to the property name and the variant id to its value, and uses the start time as the creation
 * timestamp.
 */
package abt.experiments;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One experiment of an experiment payload: which variant of it this app is in, when it started,
 * what event triggers it and how long it lives.
 */
public class ExperimentInfo {

  private static final String EXPERIMENT_ID_KEY = "experimentId";
  private static final String VARIANT_ID_KEY = "variantId";
  private static final String TRIGGER_EVENT_KEY = "triggerEvent";
  private static final String EXPERIMENT_START_TIME_KEY = "experimentStartTime";
  private static final String TRIGGER_TIMEOUT_KEY = "triggerTimeoutMillis";
  private static final String TIME_TO_LIVE_KEY = "timeToLiveMillis";

  /**
   * The trigger event is left out because it is optional; fromMap gives it an empty string when it
   * is absent.
   */
  private static final String[] REQUIRED_KEYS = {
    EXPERIMENT_ID_KEY, EXPERIMENT_START_TIME_KEY, TIME_TO_LIVE_KEY, TRIGGER_TIMEOUT_KEY, VARIANT_ID_KEY
  };

  private final String experimentId;
  private final String variantId;
  private final String triggerEventName;
  private final Date experimentStartTime;
  private final long triggerTimeoutInMillis;
  private final long timeToLiveInMillis;

  private ExperimentInfo(
      String experimentId,
      String variantId,
      String triggerEventName,
      Date experimentStartTime,
      long triggerTimeoutInMillis,
      long timeToLiveInMillis) {
    this.experimentId = experimentId;
    this.variantId = variantId;
    this.triggerEventName = triggerEventName;
    this.experimentStartTime = experimentStartTime;
    this.triggerTimeoutInMillis = triggerTimeoutInMillis;
    this.timeToLiveInMillis = timeToLiveInMillis;
  }

  /** Builds the experiment from its payload map; a missing key or a bad value throws. */
  static ExperimentInfo fromMap(Map<String, String> payload) throws AbtException {
    // Keys are checked in this array order, so the message names only the first missing key.
    for (String key : REQUIRED_KEYS) {
      if (!payload.containsKey(key)) {
        throw new AbtException(
            "The following keys are missing from the experiment info map: " + key);
      }
    }
    try {
      // A new formatter is made on each call because SimpleDateFormat keeps parse state between
      // calls. The pattern has no zone or fraction, so text after the seconds is ignored by parse.
      DateFormat startTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
      startTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date startTime = startTimeFormat.parse(payload.get(EXPERIMENT_START_TIME_KEY));
      // Timeout and time-to-live must be plain decimal longs; a value such as "1.5" throws
      // NumberFormatException, which is caught below.
      return new ExperimentInfo(
          payload.get(EXPERIMENT_ID_KEY),
          payload.get(VARIANT_ID_KEY),
          payload.containsKey(TRIGGER_EVENT_KEY) ? payload.get(TRIGGER_EVENT_KEY) : "",
          startTime,
          Long.parseLong(payload.get(TRIGGER_TIMEOUT_KEY)),
          Long.parseLong(payload.get(TIME_TO_LIVE_KEY)));
    } catch (ParseException | NumberFormatException e) {
      // Both kinds of parse failure become one AbtException that keeps the cause.
      throw new AbtException("Could not process experiment: a value is malformed.", e);
    }
  }

  /** The experiment id. */
  String getExperimentId() {
    return experimentId;
  }

  /** The conditional user property for Analytics that stands for this experiment. */
  ConditionalUserProperty toConditionalUserProperty(String origin) {
    // A new property is built on each call, with the origin supplied by the caller.
    ConditionalUserProperty property = new ConditionalUserProperty();
    property.origin = origin;
    property.name = experimentId;
    property.value = variantId;
    // An empty trigger name becomes null, so the property carries no trigger event.
    property.triggerEventName = triggerEventName.isEmpty() ? null : triggerEventName;
    property.triggerTimeout = triggerTimeoutInMillis;
    property.timeToLive = timeToLiveInMillis;
    // The parsed UTC start time becomes epoch milliseconds for the creation timestamp.
    property.creationTimestamp = experimentStartTime.getTime();
    return property;
  }
}
