// Stand-in for Firebase's analytics connector (com.google.firebase.analytics.connector
// .AnalyticsConnector, here under its obfuscated name y1.a_2) and its ConditionalUserProperty
// (y1.a_2.c_2). It keeps the conditional user properties in memory, in the order they were set,
// and reports the maximum number of user properties given at construction.
package y1;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

  /** A conditional user property. */
  public static class c_2 {
    /** origin */
    public String a;
    /** name */
    public String b;
    /** value */
    public Object c;
    /** trigger event name; null means the property is active at once */
    public String d;
    /** trigger timeout, ms */
    public long e;
    /** time to live, ms */
    public long h;
    /** creation timestamp, ms */
    public long k;
  }

  private final int maxUserProperties;
  private final Map<String, c_2> properties = new LinkedHashMap<>();

  public a_2(int maxUserProperties) {
    this.maxUserProperties = maxUserProperties;
  }

  /** setConditionalUserProperty: sets the property, replacing one of the same name. */
  public synchronized void g(c_2 property) {
    properties.put(property.b, property);
  }

  /** getConditionalUserProperties: the origin's properties whose names start with the prefix. */
  public synchronized List<c_2> e(String origin, String propertyNamePrefix) {
    List<c_2> result = new ArrayList<>();
    for (c_2 property : properties.values()) {
      if (property.a.equals(origin)
          && (propertyNamePrefix == null || property.b.startsWith(propertyNamePrefix))) {
        result.add(property);
      }
    }
    return result;
  }

  /** getMaxUserProperties */
  public int d(String origin) {
    return maxUserProperties;
  }

  public synchronized void clearConditionalUserProperty(
      String userPropertyName, String clearEventName, Bundle clearEventParams) {
    properties.remove(userPropertyName);
  }
}
