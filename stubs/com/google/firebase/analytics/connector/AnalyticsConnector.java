// Stand-in for Firebase's analytics connector (com.google.firebase.analytics.connector
// .AnalyticsConnector) and its ConditionalUserProperty. It keeps the conditional user properties
// in memory, in the order they were set, and reports the maximum number of user properties given
// at construction.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsConnector {

  /** A conditional user property. */
  public static class ConditionalUserProperty {
    public String origin;
    public String name;
    public Object value;
    /** null means the property is active at once */
    public String triggerEventName;
    /** ms */
    public long triggerTimeout;
    /** ms */
    public long timeToLive;
    /** ms */
    public long creationTimestamp;
  }

  private final int maxUserProperties;
  private final Map<String, ConditionalUserProperty> properties = new LinkedHashMap<>();

  public AnalyticsConnector(int maxUserProperties) {
    this.maxUserProperties = maxUserProperties;
  }

  /** Sets the property, replacing one of the same name. */
  public synchronized void setConditionalUserProperty(ConditionalUserProperty property) {
    // No validation of origin or name here, unlike the real connector.
    properties.put(property.name, property);
  }

  /** The origin's properties whose names start with the prefix. */
  public synchronized List<ConditionalUserProperty> getConditionalUserProperties(
      String origin, String propertyNamePrefix) {
    List<ConditionalUserProperty> result = new ArrayList<>();
    for (ConditionalUserProperty property : properties.values()) {
      if (property.origin.equals(origin)
          && (propertyNamePrefix == null || property.name.startsWith(propertyNamePrefix))) {
        result.add(property);
      }
    }
    return result;
  }

  public int getMaxUserProperties(String origin) {
    // Origin is ignored; every origin gets the limit given at construction.
    return maxUserProperties;
  }

  public synchronized void clearConditionalUserProperty(
      String userPropertyName, String clearEventName, Bundle clearEventParams) {
    properties.remove(userPropertyName);
  }
}
