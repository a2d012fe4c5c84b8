/*
 * Checks that SceneTransition's sequence helpers give the results of Kotlin's sequence functions
 * on small inputs.
 */
package sequences;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import kotlin.sequences.Sequence;

import org.junit.Test;

public class SceneTransitionTest {
    @Test
    public void forwardedCallsGiveTheStdlibResults() throws Exception {
        Sequence seq = SceneTransition.fromIterator(Arrays.asList(3, 1, 2).iterator());
        List list = SceneTransition.toList(SceneTransition.concat(seq, SceneTransition.fromIterator(List.of(4).iterator())));
        assertEquals(List.of(3, 1, 2, 4), list);
        // Counts up from 1 and ends when the function returns null after 5, giving 1 to 5; the
        // same sequence is read again below.
        Sequence numbers = SceneTransition.generate(1, n -> (Integer) n < 5 ? (Integer) n + 1 : null);
        assertEquals(5, SceneTransition.size(numbers));
        assertEquals(List.of(4, 6, 8, 10), SceneTransition.toList(SceneTransition.map(SceneTransition.skip(numbers, 1),
                n -> (Integer) n * 2)));
        // A limit of 2 keeps 1 and 2, then the truncation text follows.
        assertEquals("<1;2;...>", SceneTransition.join(numbers, ";", "<", ">", 2, "...", null, 32, null));
    }
}
