/*
 * Lazily computes a value once from a Supplier under a lock, with LazyState.UNINITIALIZED marking
 * "not yet computed". Reads after initialization skip the lock because value is volatile.
 */
package app.result;

import checks.Checks;

import java.io.Serializable;
import java.util.function.Supplier;

public final class SafeLazy implements Serializable {
   public Supplier initializer;
   public volatile Object value;
   /**
    * The lock is the instance itself, so outside code that synchronizes on a SafeLazy also blocks
    * its initialization.
    */
   public final Object lock;

   public SafeLazy(Supplier supplier) {
      this.initializer = (Supplier)supplier;
      this.value = LazyState.UNINITIALIZED;
      this.lock = this;
   }

   /**
    * Double-checked: the unlocked read handles the common initialized case, and the value is
    * checked again inside the lock so only one thread runs the supplier. If the supplier throws,
    * value stays UNINITIALIZED and initializer is kept, so the next call tries again.
    */
   public final Object getValue() {
      Object current = this.value;
      LazyState uninitialized = LazyState.UNINITIALIZED;
      if (current != uninitialized) {
         return current;
      }
      Object result;
      synchronized (this.lock) {
         result = this.value;
         if (result == uninitialized) {
            Supplier holder = this.initializer;
            Checks.checkNotNull(holder);
            result = ((Supplier)holder).get();
            this.value = result;
            // Dropped only after a successful store, so the supplier and whatever it captures can
            // be collected.
            this.initializer = null;
         }
      }
      return result;
   }

   @Override
   public final String toString() {
      String text;
      if (this.value != LazyState.UNINITIALIZED) {
         text = String.valueOf(this.getValue());
      } else {
         text = "Lazy value not initialized yet.";
      }

      return text;
   }
}
