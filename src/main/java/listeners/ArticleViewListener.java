package listeners;

/** Implemented by the article host: a reader page asks it to move on to the next article. */
public interface ArticleViewListener {
    void onNextArticleRequested();

    void openNextArticle();
}
