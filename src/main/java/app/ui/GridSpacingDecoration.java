/*
 * Adds spacing around RecyclerView grid items. The first headerCount adapter positions get zero
 * insets. Later items are assigned a column by their position modulo columnCount, and their left
 * and right insets are split so that every column gets the same total horizontal inset.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 支援自訂間距與邊距的網格間距裝飾類別
 * 可用於 RecyclerView，支援多欄與標題偏移。
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int columnCount;     // 每列欄位數量
    private int spacing;         // 間距
    private boolean includeEdge; // 是否包含邊框間距
    private int headerCount;     // 非資料列數（如 header）

    public GridSpacingDecoration(int columnCount, int spacing, boolean includeEdge, int headerCount) {
        this.columnCount = columnCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    /**
     * 套用每個 item 的偏移量（依據位置與欄位）
     *
     * @param outRect 偏移區域
     * @param view 當前 item 視圖
     * @param parent RecyclerView 本體
     * @param state RecyclerView 狀態
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // During removals the adapter position can be NO_POSITION (-1), which also makes position
        // negative and so gets zero insets.
        int absolutePosition = parent.getChildAdapterPosition(view);
        int position = absolutePosition - headerCount; // 扣除非資料部分（如 header）才能正確排列

        if (position < 0) {
            // 如果是 header 或非資料，直接不加間距
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        } else {
            int column = position % columnCount;

            if (includeEdge) {
                // 包含左右與上下整圈間距
                outRect.left = spacing - column * spacing / columnCount;
                outRect.right = (column + 1) * spacing / columnCount;
                // Only the first data row gets a top inset, and every row gets a bottom inset, so
                // rows are separated by exactly one spacing.
                if (position < columnCount) outRect.top = spacing;
                outRect.bottom = spacing;
            } else {
                // 僅在欄內有水平間距，列間有垂直間距
                outRect.left = column * spacing / columnCount;
                outRect.right = spacing - (column + 1) * spacing / columnCount;
                if (position >= columnCount) outRect.top = spacing;
            }
        }
    }
}
