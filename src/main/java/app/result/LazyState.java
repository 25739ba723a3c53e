/*
 * Tagged sentinel objects that SafeLazy compares by reference. UNIT prints "kotlin.Unit", and any
 * other tag uses the default Object text.
 */
package app.result;

public final class LazyState {
   public static final LazyState UNINITIALIZED = new LazyState(0);
   public static final LazyState UNIT = new LazyState(1);
   public final int tag;

   public LazyState(int tag) {
      this.tag = tag;
   }

   @Override
   public String toString() {
      switch(this.tag) {
      case 1:
         return "kotlin.Unit";
      default:
         return super.toString();
      }
   }
}
