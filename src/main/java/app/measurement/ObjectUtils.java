/*
 * Null-safe equality: true for the same reference (both null included) or when
 * first.equals(second); null against non-null gives false.
 */
package app.measurement;

public final class ObjectUtils {
   public static boolean objectsEqual(Object first, Object second) {
      boolean equal;
      if (first == second || first != null && first.equals(second)) {
         equal = true;
      } else {
         equal = false;
      }

      return equal;
   }
}
