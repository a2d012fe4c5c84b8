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
   public static Set toSet(Sequence sequence) {
      return SequencesKt.toSet(sequence);
   }

   public static Sequence concat(Sequence sequence, Sequence elements) {
      return SequencesKt.plus(sequence, elements);
   }

   public static Sequence fromFilter(Function0 nextFunction) {
      return SequencesKt.generateSequence(nextFunction);
   }

   public static Sequence fromIterator(Iterator iterator) {
      return SequencesKt.asSequence(iterator);
   }

   public static Sequence single(Sequence sequence) {
      return SequencesKt.constrainOnce(sequence);
   }

   /**
    * The argument order is kept as is: the seed first, then nextFunction, exactly as
    * SequencesKt.generateSequence receives them.
    */
   public static Sequence generate(Object seed, Function1 nextFunction) {
      return SequencesKt.generateSequence(seed, nextFunction);
   }

   public static SortedSet sorted(Sequence sequence) {
      return SequencesKt.toSortedSet(sequence);
   }

   public static Iterable iterable(Sequence sequence) {
      return SequencesKt.asIterable(sequence);
   }

   public static boolean contains(Sequence sequence, Object element) {
      return SequencesKt.contains(sequence, element);
   }

   public static int size(Sequence sequence) {
      return SequencesKt.count(sequence);
   }

   /**
    * n is not checked here, so negative or oversized values reach SequencesKt.drop as given.
    */
   public static Sequence skip(Sequence sequence, int n) {
      return SequencesKt.drop(sequence, n);
   }

   public static Object get(Sequence sequence, int index) {
      return SequencesKt.elementAt(sequence, index);
   }

   public static Sequence map(Sequence sequence, Function1 transform) {
      return SequencesKt.map(sequence, transform);
   }

   public static Sequence reverse(Sequence sequence) {
      return SequencesKt.sortedDescending(sequence);
   }

   public static Object first(Sequence sequence) {
      return SequencesKt.first(sequence);
   }

   public static Sequence filter(Sequence sequence, Function1 predicate) {
      return SequencesKt.filter(sequence, predicate);
   }

   /**
    * No defaults are applied here: every argument is passed as given, and defaultsMask and ignored
    * are not used.
    */
   public static String join(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int defaultsMask, Object ignored) throws IOException {
      return SequencesKt.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform);
   }

   public static Sequence flatMap(Sequence sequence, Function1 transform) {
      return SequencesKt.flatMap(sequence, transform);
   }

   public static Sequence concatMap(Sequence sequence, Function1 transform) {
      return SequencesKt.flatMapIterable(sequence, transform);
   }

   public static Object max(Sequence sequence, Comparator comparator) {
      return SequencesKt.maxWithOrThrow(sequence, comparator);
   }

   public static List toList(Sequence sequence) {
      return SequencesKt.toList(sequence);
   }
}
