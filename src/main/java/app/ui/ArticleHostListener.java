package app.ui;

/**
 * ArticleHostListener:
 * <p>
 * 此接口定義了宿主應用與文章內容交互時的事件回調方法，包括播放、暫停和靜音等控制行為的處理。</p>
 */
public interface ArticleHostListener
{
  /**
   * onPlay:
   * <p>
   * 當開始播放內容時調用此方法。</p>
   */
  void onPlay();

  /**
   * onPause:
   * <p>
   * 當暫停播放內容時調用此方法。</p>
   */
  void onPause();

  /**
   * onMuteChanged:
   * <p>
   * 當靜音狀態發生變化時調用此方法。</p>
   *
   * @param mute 表示是否開啟靜音，true為靜音，false為非靜音。
   */
  void onMuteChanged(boolean mute);
}
