package app.controller;

/**
 * The Controller ArticleListFragment creates, holding the callback it is given.
 */
public class DefaultController implements Controller {

    private final ControllerCallback callback;

    public DefaultController(ControllerCallback callback) {
        this.callback = callback;
    }
}
