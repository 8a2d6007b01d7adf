package listeners;

/** Implemented by the article host: the page's pagination, subscribe and free-read prompt requests. */
public interface ArticleHostListener {
    void openPagination();

    void onSubscribeRequested();

    /**
     * true shows the free-read prompt and false hides it.
     */
    void setPromptVisible(boolean visible);
}
