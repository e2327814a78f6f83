// Stand-in for NineGridImageView 1.x (not served): up to nine images in square cells, one large, four in 2x2, else three columns.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_SIZE = 9;
    private final int gap;
    private NineGridImageViewAdapter<T> adapter;
    private List<T> images = new ArrayList<>();

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is fixed at 4 dp and the cap at nine images here, and the layout's attributes,
        // which the library reads for these, are ignored.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        images = list == null ? new ArrayList<T>() : list.subList(0, Math.min(list.size(), MAX_SIZE));
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemImageClick(getContext(), index, images);
                }
            });
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, images.get(i));
        }
        requestLayout();
    }

    private int columns() {
        return images.size() == 1 ? 1 : images.size() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int columns = columns();
        int size = (width - getPaddingLeft() - getPaddingRight() - gap * (columns - 1)) / columns;
        // a single image takes two thirds of the width, like two cells of three
        return images.size() == 1 ? size * 2 / 3 : size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (!images.isEmpty()) {
            int cell = cellSize(width);
            int rows = (images.size() + columns() - 1) / columns();
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
            height = cell * rows + gap * (rows - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
