package sequences;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import functions.Producer;
import functions.Transform;

/**
 * Every method here forwards its arguments unchanged to a static helper on Scene, Query, Sequence
 * or SortedSequences. Empty or null sequences behave however those helpers handle them.
 */
public final class SceneTransition extends Scene {
   public static Set toSet(ElementSequence $this$toSet) {
      return Scene.toSet($this$toSet);
   }

   public static ElementSequence concat(ElementSequence $this$concat, ElementSequence elements) {
      return Scene.concat($this$concat, elements);
   }

   public static ElementSequence fromFilter(Producer $this$fromFilter) {
      return Query.fromFilter($this$fromFilter);
   }

   public static ElementSequence fromIterator(Iterator $this$fromIterator) {
      return Sequence.fromIterator($this$fromIterator);
   }

   public static ElementSequence single(ElementSequence $this$single) {
      return Sequence.single($this$single);
   }

   /**
    * The argument order is kept as is: nextFunction first, then seedFunction, exactly as
    * Sequence.generate receives them.
    */
   public static ElementSequence generate(Object nextFunction, Transform seedFunction) {
      return Sequence.generate(nextFunction, seedFunction);
   }

   public static SortedSet sorted(ElementSequence $this$sorted) {
      return SortedSequences.sorted($this$sorted);
   }

   public static Iterable iterable(ElementSequence $this$asIterable) {
      return Scene.iterable($this$asIterable);
   }

   public static boolean contains(ElementSequence $this$contains, Object obj) {
      return Scene.contains($this$contains, obj);
   }

   public static int size(ElementSequence $this$count) {
      return Scene.size($this$count);
   }

   /**
    * n is not checked here, so negative or oversized values reach Scene.skip as given.
    */
   public static ElementSequence skip(ElementSequence $this$drop, int n) {
      return Scene.skip($this$drop, n);
   }

   public static Object get(ElementSequence $this$elementAt, int index) {
      return Scene.get($this$elementAt, index);
   }

   public static ElementSequence map(ElementSequence $this$map, Transform transform) {
      return Scene.map($this$map, transform);
   }

   public static ElementSequence reverse(ElementSequence $this$reversed) {
      return Scene.reverse($this$reversed);
   }

   public static Object first(ElementSequence $this$first) {
      return Scene.first($this$first);
   }

   public static ElementSequence filter(ElementSequence $this$filter, Transform predicate) {
      return Scene.filter($this$filter, predicate);
   }

   /**
    * No defaults are applied here; defaultsMask and ignored pass straight through, and IOException
    * from Scene.join propagates to the caller.
    */
   public static String join(ElementSequence $this$joinToString, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Transform transform, int defaultsMask, Object ignored) throws IOException {
      return Scene.join($this$joinToString, separator, prefix, postfix, limit, truncated, transform, defaultsMask, ignored);
   }

   public static ElementSequence flatMap(ElementSequence $this$flatMap, Transform transform) {
      return Scene.flatMap($this$flatMap, transform);
   }

   public static ElementSequence concatMap(ElementSequence $this$flatMapIterable, Transform transform) {
      return Scene.concatMap($this$flatMapIterable, transform);
   }

   public static Object max(ElementSequence $this$maxWith, Comparator comparator) {
      return Scene.max($this$maxWith, comparator);
   }

   public static List toList(ElementSequence $this$toList) {
      return Scene.toList($this$toList);
   }
}
