package response;

/**
 * The handler that AppBridge.openSession passes the provider session's responses to.
 */
public interface ResponseHandler {
}
