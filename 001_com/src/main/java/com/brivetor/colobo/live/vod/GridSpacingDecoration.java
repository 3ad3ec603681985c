/*
 * Spreads a fixed horizontal gap across the columns of a grid so that every column gets the same
 * total inset, and adds vertical gaps between rows, with or without outer edges. getItemOffsets
 * derives the column from the adapter position and splits spacing between each item's left and
 * right inset. Any side it leaves unset keeps the zero that RecyclerView gives it before the call.
 */
package com.brivetor.colobo.live.vod;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局的间距设置，横向与纵向间距独立设置
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /** 网格列数 */
    private int spanCount;
    /** 网格项之间的横向间距 */
    private int spacing;
    /** 纵向间距 */
    private int verticalSpacing;
    /** 是否包含 Item 周边的间距 */
    private boolean includeEdge;

    /**
     * spanCount must be above zero because it is used as a divisor, and it should match the grid's
     * column count for the insets to line up.
     */
    public GridSpacingDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 为每个 item 设置位置偏移量
     * @param outRect 待填充的矩形（偏移值）
     * @param view 操作的 item View
     * @param parent 父 RecyclerView
     * @param state RecyclerView 状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // 每一项都包含边距
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column+1) * spacing / spanCount;
            // 仅第一行需要顶部边距
            if(position < spanCount) {
                outRect.top = verticalSpacing;
            }
            // 所有item都需要底部边距
            outRect.bottom = verticalSpacing;
        } else {
            // 不包含外侧边距
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column+1) * spacing / spanCount;
            // 非第一行添加顶部边距
            if(position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
