package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SpacingDecoration:
 * <p>
 * RecyclerView的裝飾類，用於為項目設置自定義間距。</p>
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration
{
  /**
   * spacing:
   * <p>
   * 定義項目之間的間距大小。</p>
   */
  private int spacing;

  /**
   * 構造函數，初始化間距大小。
   */
  public SpacingDecoration(int spacing)
  {
    this.spacing = spacing;
  }

  /**
   * getItemOffsets:
   * <p>
   * 為每個項目設置自定義的邊距。</p>
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    outRect.left = spacing;
    outRect.right = spacing;
    outRect.bottom = spacing;
    // Add top margin only for the first item
    if (parent.getChildLayoutPosition(view) == 0)
    {
      outRect.top = spacing;
    } else
    {
      outRect.top = 0;
    }
  }
}
