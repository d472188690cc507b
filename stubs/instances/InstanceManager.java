// Stand-in for the webview plugin's InstanceManager (a Flutter plugin, not on Maven Central): the
// objects Dart refers to by identifier. Only the lookup the platform-view factory (kind 1) calls.
package instances;

import java.util.HashMap;
import java.util.Map;

public class InstanceManager {
    private final Map<Integer, Object> instances = new HashMap<>();

    /** The instance under the identifier, or null. */
    public synchronized Object getInstance(int identifier) {
        return instances.get(identifier);
    }
}
