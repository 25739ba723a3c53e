/*
 * Wraps a non-null Throwable as a failed result value. Two failures are equal when Checks.areEqual
 * holds for their exceptions, and the hash is the exception's own hash.
 */
package app.result;

import checks.Checks;

import java.io.Serializable;

public final class Failure implements Serializable {
   public final Throwable exception;

   public Failure(Throwable exception) {
      Checks.checkParameterNotNull("exception", exception);
      this.exception = exception;
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal;
      if (other instanceof Failure && Checks.areEqual(this.exception, ((Failure)other).exception)) {
         equal = true;
      } else {
         equal = false;
      }

      return equal;
   }

   @Override
   public final int hashCode() {
      return this.exception.hashCode();
   }

   @Override
   public final String toString() {
      return "Failure(" + this.exception + ")";
   }
}
