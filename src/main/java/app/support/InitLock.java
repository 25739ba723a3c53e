package app.support;

/**
 * Plain monitor object guarding a lazily created singleton.
 */
public final class InitLock {
}
