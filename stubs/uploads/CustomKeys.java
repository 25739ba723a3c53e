// Stand-in for the OK Tracer SDK's custom property keys (renamed in this app's code): none set.
package uploads;

import java.util.Collection;
import java.util.Collections;

public final class CustomKeys {
    public static final Collection<String> VALUES = Collections.emptyList();

    private CustomKeys() {
    }
}
