/*
 * Immutable, serializable two-value tuple that allows nulls in either slot. Equality compares both
 * slots with Checks.areEqual, and toString prints "(first, second)".
 */
package app.result;

import checks.Checks;

import java.io.Serializable;

public final class Pair implements Serializable {
   public final Object first;
   public final Object second;

   public Pair(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Pair)) {
         return false;
      } else {
         Pair pair = (Pair)other;
         if (!Checks.areEqual(this.first, pair.first)) {
            return false;
         } else {
            return Checks.areEqual(this.second, pair.second);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Null slots hash as 0, and the first slot's hash is weighted by 31. For example, first
      // hashing to 2 and second to 3 gives 2*31+3 = 65, and (null, null) gives 0.
      Object value = this.first;
      int secondHash = 0;
      int firstHash;
      if (value == null) {
         firstHash = 0;
      } else {
         firstHash = value.hashCode();
      }

      value = this.second;
      if (value != null) {
         secondHash = value.hashCode();
      }

      return firstHash * 31 + secondHash;
   }

   @Override
   public final String toString() {
      return "(" + this.first + ", " + this.second + ")";
   }
}
