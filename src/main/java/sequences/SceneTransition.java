package sequences;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Every method here forwards its arguments unchanged to a static helper on Kotlin's SequencesKt. Empty or null sequences behave however those helpers handle them.
 */
public final class SceneTransition {
   public static Set toSet(Sequence $this$toSet) {
      return SequencesKt.toSet($this$toSet);
   }

   public static Sequence concat(Sequence $this$concat, Sequence elements) {
      return SequencesKt.plus($this$concat, elements);
   }

   public static Sequence fromFilter(Function0 $this$fromFilter) {
      return SequencesKt.generateSequence($this$fromFilter);
   }

   public static Sequence fromIterator(Iterator $this$fromIterator) {
      return SequencesKt.asSequence($this$fromIterator);
   }

   public static Sequence single(Sequence $this$single) {
      return SequencesKt.constrainOnce($this$single);
   }

   /**
    * The argument order is kept as is: nextFunction first, then seedFunction, exactly as
    * SequencesKt.generateSequence receives them.
    */
   public static Sequence generate(Object nextFunction, Function1 seedFunction) {
      return SequencesKt.generateSequence(nextFunction, seedFunction);
   }

   public static SortedSet sorted(Sequence $this$sorted) {
      return SequencesKt.toSortedSet($this$sorted);
   }

   public static Iterable iterable(Sequence $this$asIterable) {
      return SequencesKt.asIterable($this$asIterable);
   }

   public static boolean contains(Sequence $this$contains, Object obj) {
      return SequencesKt.contains($this$contains, obj);
   }

   public static int size(Sequence $this$count) {
      return SequencesKt.count($this$count);
   }

   /**
    * n is not checked here, so negative or oversized values reach SequencesKt.drop as given.
    */
   public static Sequence skip(Sequence $this$drop, int n) {
      return SequencesKt.drop($this$drop, n);
   }

   public static Object get(Sequence $this$elementAt, int index) {
      return SequencesKt.elementAt($this$elementAt, index);
   }

   public static Sequence map(Sequence $this$map, Function1 transform) {
      return SequencesKt.map($this$map, transform);
   }

   public static Sequence reverse(Sequence $this$reversed) {
      return SequencesKt.sortedDescending($this$reversed);
   }

   public static Object first(Sequence $this$first) {
      return SequencesKt.first($this$first);
   }

   public static Sequence filter(Sequence $this$filter, Function1 predicate) {
      return SequencesKt.filter($this$filter, predicate);
   }

   /**
    * No defaults are applied here: every argument is passed as given, and defaultsMask and ignored
    * are not used.
    */
   public static String join(Sequence $this$joinToString, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int defaultsMask, Object ignored) throws IOException {
      return SequencesKt.joinToString($this$joinToString, separator, prefix, postfix, limit, truncated, transform);
   }

   public static Sequence flatMap(Sequence $this$flatMap, Function1 transform) {
      return SequencesKt.flatMap($this$flatMap, transform);
   }

   public static Sequence concatMap(Sequence $this$flatMapIterable, Function1 transform) {
      return SequencesKt.flatMapIterable($this$flatMapIterable, transform);
   }

   public static Object max(Sequence $this$maxWith, Comparator comparator) {
      return SequencesKt.maxWithOrThrow($this$maxWith, comparator);
   }

   public static List toList(Sequence $this$toList) {
      return SequencesKt.toList($this$toList);
   }
}
