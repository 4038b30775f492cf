/*
 * Gives grid cells spacing and optionally paints it. getItemOffsets takes the column count from a
 * GridLayoutManager, or uses 1 for any other manager. It splits the horizontal space so every cell
 * loses the same width, and adds the vertical space below each row except, unless asked, the last.
 * onDraw fills each child's right and bottom offset area with the colour. Every item is assumed to
 * take one span, since its column is its position modulo the span count.
 */
package com.ha.cjy.common.ui.widget.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid spacing between cells, painted in a colour; built with {@link Builder}.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean showLastLine;
    private final Paint paint = new Paint();

    private GridItemDecoration(int horizontalSpace, int verticalSpace, int color, boolean showLastLine) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.showLastLine = showLastLine;
        paint.setColor(color);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, get no offsets.
        if (position < 0) {
            return;
        }
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        // With 3 columns and 30 px: column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // column 2 gets 20 and 0. Each cell loses 20 px, and each gap between cells is 30 px.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        int itemCount = state.getItemCount();
        // With 7 items in 3 columns, the last row is row 2, so only position 6 is in it.
        boolean lastRow = position / spanCount == (itemCount - 1) / spanCount;
        outRect.bottom = lastRow && !showLastLine ? 0 : verticalSpace;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The Builder's colour defaults to 0, which is fully transparent, so nothing is painted
        // unless setColor was called.
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            // The bounds include the decoration offsets and the child's margins.
            parent.getDecoratedBoundsWithMargins(child, offsets);
            // The strip right of the child, running down to the decorated bottom so it covers the
            // corner.
            c.drawRect(child.getRight(), child.getTop(), offsets.right, offsets.bottom, paint);
            // The strip below the child, as wide as the child.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), offsets.bottom, paint);
        }
    }

    /**
     * Values left unset stay 0: no spacing, a transparent colour, and no spacing under the last
     * row.
     */
    public static class Builder {
        private final Context context;
        private int horizontalSpace;
        private int verticalSpace;
        private int color;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        /** Horizontal spacing, a dimen resource. */
        public Builder setHorizontalSpace(int dimenRes) {
            horizontalSpace = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** Vertical spacing, a dimen resource. */
        public Builder setVerticalSpace(int dimenRes) {
            verticalSpace = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** Spacing colour, a colour resource. */
        public Builder setColor(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** Whether the last row also gets the vertical spacing below it. */
        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(horizontalSpace, verticalSpace, color, showLastLine);
        }
    }
}
