package app.hostconfig;

/**
 * A provider session that AppBridge.openSession takes and hands back.
 */
public interface ConfigProvider {
}
