package listener;

/** Told when a story page has loaded its more and related stories. */
public interface ArticleListener {
    void onStoriesLoaded();
}
