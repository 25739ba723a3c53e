// Stand-in for an internal of the UMP consent SDK (not served), reached through ComponentFactory's
// merged consent-loader role (the component handed to FormLoader); no members are called.
package services;

public class AppComponents {
}
