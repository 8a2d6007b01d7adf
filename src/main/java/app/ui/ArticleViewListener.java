package app.ui;

/**
 * ArticleViewListener:
 * <p>
 * 此接口定義了文章視圖事件的回調方法，用於處理頁面滾動、選擇以及刷新操作。</p>
 */
public interface ArticleViewListener
{
  /**
   * onScrolled:
   * <p>
   * 當視圖滾動時調用此方法。</p>
   *
   * @param height 滾動的高度。
   */
  void onScrolled(int height);

  /**
   * onPageSelected:
   * <p>
   * 當頁面被選擇時調用此方法。</p>
   *
   * @param position 被選擇頁面的位置。
   */
  void onPageSelected(int position);

  /**
   * onRefresh:
   * <p>
   * 當視圖需要刷新時調用此方法。</p>
   */
  void onRefresh();
}
