/*
 * Tests ExperimentUpdater against an AnalyticsConnector built with room for two entries, reading
 * back the conditional user properties stored under origin "frc". They check that a replacement
 * drops experiments not in the new list and evicts to respect the limit, that clearing empties the
 * store, and that a payload missing a field is rejected without storing any of its batch.
 */
package abt.experiments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ExperimentUpdaterTest {
    private final AnalyticsConnector analytics = new AnalyticsConnector(2);
    private final ExperimentUpdater updater = new ExperimentUpdater(null, analytics, "frc");

    /**
     * Builds a complete, valid payload that differs only by id; a test removes a field from it to
     * make it invalid.
     */
    private static Map<String, String> experiment(String id) {
        Map<String, String> payload = new HashMap<>();
        payload.put("experimentId", id);
        payload.put("variantId", "1");
        payload.put("experimentStartTime", "2024-03-01T10:00:00");
        payload.put("triggerTimeoutMillis", "15552000000");
        payload.put("timeToLiveMillis", "15552000000");
        return payload;
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (ConditionalUserProperty property : analytics.getConditionalUserProperties("frc", "")) {
            names.add(property.name);
        }
        return names;
    }

    @Test
    public void replaceSetsNewRemovesStaleAndKeepsTheMaximum() throws Exception {
        updater.replaceExperiments(List.of(experiment("old")));
        assertEquals(List.of("old"), stored());
        updater.replaceExperiments(List.of(experiment("a"), experiment("b"), experiment("c")));
        // "old" is stale; with room for two, "a" is evicted to make room for "c".
        assertEquals(List.of("b", "c"), stored());
        // The first stored entry's creation time is expected to be its payload's
        // experimentStartTime, in epoch milliseconds.
        assertEquals(1709287200000L,
            analytics.getConditionalUserProperties("frc", "").get(0).creationTimestamp);
    }

    @Test
    public void clearRemovesAll() throws Exception {
        updater.replaceExperiments(List.of(experiment("a"), experiment("b")));
        updater.clearAllExperiments();
        assertEquals(List.of(), stored());
    }

    @Test
    public void badPayloadThrowsAndStoresNothing() {
        Map<String, String> bad = experiment("b");
        bad.remove("variantId");
        try {
            // Payload "a" is valid and comes first, so the empty store shows that the whole batch
            // is rejected, not only the bad entry.
            updater.replaceExperiments(List.of(experiment("a"), bad));
            fail();
        } catch (AbtException expected) {
            assertEquals(List.of(), stored());
        }
    }
}
