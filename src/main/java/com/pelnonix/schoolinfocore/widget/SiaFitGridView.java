/*
 * A grid that sizes its cells so that a fixed number of rows and columns exactly fills its own
 * area. Every size change, measure pass or update() call recomputes itemWidth and itemHeight.
 * onSizeChanged and update then push these sizes into the SiaGridAdapter and set the adapter again
 * so the cells are rebuilt at the new size. Set columns, rows and spacing before the view is laid
 * out, or call update afterwards.
 */
package com.pelnonix.schoolinfocore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelnonix.schoolinfocore.adapter.SiaGridAdapter;
import com.pelnonix.schoolinfocore.util.DisplayUtils;

public class SiaFitGridView extends SiaGridView {

    private int spacing;
    private int rows;
    private int columns;

    private Context context;
    private SiaGridAdapter siaGridAdapter;
    private int itemHeight;
    private int itemWidth;


    public void setSiaGridAdapter(SiaGridAdapter siaGridAdapter) {
        this.siaGridAdapter = siaGridAdapter;
    }

    public SiaFitGridView(Context context) {
        super(context);
        init(context);
    }

    public SiaFitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SiaFitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setPadding(spacing, spacing, spacing - DisplayUtils.dpToPx(1, this.context), spacing);
    }

    public void setRows(int rows) {
        // Rows only feed the cell height calculation; unlike setColumns, this changes nothing on
        // the grid itself.
        this.rows = rows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
        setNumColumns(columns);
    }

    public void update() {
        calculateItemDimensions(getMeasuredWidth(), getMeasuredHeight());
        updateAdapter();
    }

    private void updateAdapter() {
        if (siaGridAdapter != null) {
            siaGridAdapter.setColumnHeight(itemHeight);
            siaGridAdapter.setColumnWidth(itemWidth);
            // Setting the adapter again makes the grid rebuild every cell with the new dimensions.
            setAdapter(siaGridAdapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateItemDimensions(w, h);
        updateAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        calculateItemDimensions(width, height);
        // Takes the full size the parent offers whatever the content, so the cells always share
        // that whole area.
        setMeasuredDimension(width, height);



    }

    private void calculateItemDimensions(int width, int height) {
        // Zero rows or columns count as one so the division never divides by zero. Spacing takes
        // columns + 1 gaps, covering the padding on both sides plus the gaps between cells: width
        // 1000, 3 columns and spacing 10 give (1000 - 40) / 3 = 320.
        int columns = this.columns == 0 ? 1 : this.columns;
        int rows = this.rows == 0 ? 1 : this.rows;
        if (this.spacing > 0) {
            width = width - (this.spacing * (columns + 1));
            height = height - (this.spacing * (rows + 1));
        }
        this.itemWidth = width / columns;
        this.itemHeight = height / rows;
    }

}
