/*
 * Drives OneDtAuthenticator's callbacks against a real IgniteManager and IgniteClient. Each test
 * checks what a callback leaves in the manager's store, entity and failure flag, and in the
 * client. JUnit makes a new instance for each test, so every test starts from fresh objects.
 */
package onedt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import analytics.ErrorCode;
import manager.IgniteManager;
import model.IgniteClient;

import org.junit.Test;

public class OneDtAuthenticatorTest {
    private final IgniteClient client = new IgniteClient();
    private final IgniteManager manager = new IgniteManager(client);
    private final OneDtAuthenticator authenticator = new OneDtAuthenticator(null, manager);

    @Test
    public void labelIsSavedParsedAndHandedToTheClient() {
        authenticator.onEnter("dt-token-1");
        assertEquals("dt-token-1", manager.oneDtStore.load());
        assertEquals("dt-token-1", manager.oneDtEntity.token);
        assertEquals(manager.oneDtEntity, client.oneDtEntity);
        assertFalse(manager.oneDtFailed.get());
    }

    @Test
    public void emptyLabelFailsAndReportsEmptyEntity() {
        authenticator.onEnter("");
        assertTrue(manager.oneDtFailed.get());
        assertNull(manager.oneDtStore.load());
        assertNull(client.oneDtEntity);
        // Analytics.reports is static, so it may hold reports from earlier tests; only the last
        // entry is checked.
        Analytics.Report last = Analytics.reports.get(Analytics.reports.size() - 1);
        assertEquals(AnalyticsEvent.RAW_ONE_DT_ERROR, last.event());
        assertEquals(ErrorCode.ONE_DT_EMPTY_ENTITY.code(), last.value());
    }

    @Test
    public void exitCountsAsFailure() {
        // An exit sets the same failure flag as an empty label does.
        authenticator.onExit("service gone");
        assertTrue(manager.oneDtFailed.get());
    }
}
