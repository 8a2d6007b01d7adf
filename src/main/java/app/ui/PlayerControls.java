package app.ui;

/**
 * PlayerControls:
 * <p>
 * 此接口定義了播放器控制動作的回調方法，用於通知播放控制事件的狀態。主要包括重試、取消、重置、關閉操作以及UI顯示變化的通知。</p>
 */
public interface PlayerControls
{
  /**
   * onCancel:
   * <p>
   * 當用戶取消播放行為時調用此方法。</p>
   */
  void onCancel();

  /**
   * onDismiss:
   * <p>
   * 當播放器被關閉或不再需要顯示時調用此方法。</p>
   */
  void onDismiss();

  /**
   * onVisibilityChanged:
   * <p>
   * 當播放器的UI可見性發生變化時調用此方法。</p>
   *
   * @param isVisible 表示當前的可見性狀態，true為可見，false為隱藏。
   */
  void onVisibilityChanged(boolean isVisible);

  /**
   * onReset:
   * <p>
   * 重置播放器到初始狀態時調用此方法。</p>
   */
  void onReset();

  /**
   * onRetry:
   * <p>
   * 當播放器需要重試操作時調用此方法。</p>
   */
  void onRetry();
}
