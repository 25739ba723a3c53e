// Stand-in for the OK Tracer SDK's in-memory log of the current session (renamed in this app's
// code): the crash reports made in this process.
package crash;

import java.util.ArrayList;
import java.util.List;

public final class InMemorySink {
    public final List<String> reports = new ArrayList<>();
}
