package app.hostconfig;

/**
 * The store in which an AppBridge keeps a context's configuration (AppBridge.resolveStore).
 */
public interface ConfigStore {
}
