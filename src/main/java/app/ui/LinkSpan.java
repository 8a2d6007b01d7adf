package app.ui;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * LinkSpan:
 * <p>
 * 繼承自ClickableSpan的類，用於處理可點擊鏈接的文本，並提供自定義顏色和點擊事件監聽功能。</p>
 */
public class LinkSpan extends ClickableSpan
{
  /**
   * linkColor:
   * <p>
   * 定義文本顯示時的顏色。</p>
   */
  private final int linkColor;

  /**
   * listener:
   * <p>
   * 點擊事件的監聽器，用於處理點擊後的行為。</p>
   */
  private OnSpanClickListener listener;

  /**
   * underlined:
   * <p>
   * 點擊時一併傳遞給監聽器的布爾標誌。</p>
   */
  private boolean underlined;

  /**
   * 構造函數，初始化鏈接文本的顏色、點擊監聽器和傳遞給監聽器的標誌。
   */
  public LinkSpan(int color, OnSpanClickListener l, boolean withUnderline)
  {
    linkColor = color;
    listener = l;
    underlined = withUnderline;
    // Construction fails when the listener is null, so onClick can call it without a check.
    if (listener == null)
      throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");
  }

  /**
   * onClick:
   * <p>
   * 當用戶點擊鏈接文本時觸發，通過監聽器回調處理；傳出的文本略去 span 的第一個字符。</p>
   */
  @Override
  public void onClick(View widget)
  {
    // The widget must be a TextView whose text is Spanned and contains this span, or the casts
    // fail. The span must cover at least one character; if start equals end, start + 1 exceeds end
    // and subSequence throws.
    TextView v = (TextView) widget;
    Spanned s = (Spanned) v.getText();
    int start = s.getSpanStart(this);
    int end = s.getSpanEnd(this);
    listener.onSpanClick(s.subSequence(start + 1 , end).toString(), underlined);
  }

  /**
   * updateDrawState:
   * <p>
   * 更新鏈接文本的繪製顏色。</p>
   */
  @Override
  public void updateDrawState(TextPaint ds)
  {
    // super is not called, so only the color is applied and ClickableSpan's default underline is
    // never drawn. The underlined flag does not affect drawing.
    ds.setColor(linkColor);
  }

  /**
   * OnSpanClickListener:
   * <p>
   * 定義點擊事件的監聽器接口，用於處理鏈接點擊後的行為。</p>
   */
  public static interface OnSpanClickListener
  {
    /**
     * onSpanClick:
     * <p>
     * 當鏈接文本被點擊時調用此方法。</p>
     *
     * @param text 鏈接文本的內容。
     * @param underlined 構造時傳入的標誌。
     */
    void onSpanClick(String text, boolean underlined);
  }
}
