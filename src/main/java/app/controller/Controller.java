package app.controller;

/**
 * Controller held by ArticleListFragment. The fragment calls no members on it.
 */
public interface Controller {
}
