// Stand-in for an internal of the UMP consent SDK (not served), reached through ComponentFactory's
// merged consent-loader role; only the members called are here.
package services;

public class ClientInfo {
}
