package app.controller;

/**
 * Callback a Controller reports to. ArticleListFragment passes an empty implementation.
 */
public interface ControllerCallback {
}
