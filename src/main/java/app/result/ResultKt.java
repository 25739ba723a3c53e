/*
 * Reads the exception out of a result that may hold either a Failure or a plain value.
 */
package app.result;

import java.io.Serializable;

public abstract class ResultKt implements Serializable {
   /**
    * Any value that is not a Failure, including null, gives null, so callers cannot tell a null
    * success from a non-failure here.
    */
   public static final Throwable exceptionOrNull(Object result) {
      Throwable exception;
      if (result instanceof Failure) {
         exception = ((Failure)result).exception;
      } else {
         exception = null;
      }

      return exception;
   }
}
