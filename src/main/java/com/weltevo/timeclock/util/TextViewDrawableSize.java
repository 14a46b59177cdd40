/*
 * A text view that limits the size of its compound drawables to a maximum width and height read
 * from XML attributes. It reads the limits once at construction. Then, after every way of setting
 * compound drawables, it shrinks each drawable to fit while keeping its aspect ratio. A limit of
 * zero or less, including the default -1 for an attribute that is absent, means no limit on that
 * side. Drawables are only shrunk, never enlarged.
 */
package com.weltevo.timeclock.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.weltevo.timeclock.R;

public class TextViewDrawableSize extends AppCompatTextView {
    private int compoundDrawableWidth;
    private int compoundDrawableHeight;

    /**
     * Value returned for a missing attribute; since it is not positive, that dimension is not
     * constrained.
     */
    private static final int DEFAULT_COMPOUND_DRAWABLE_SIZE = -1;

    public TextViewDrawableSize(Context context) {
        this(context, null);
    }

    public TextViewDrawableSize(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewDrawableSize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The constructor's super call can run the overridden setters while both sizes are still 0,
     * which skips scaling, so the resize has to run again here once the attributes are read.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawableSize);
        compoundDrawableWidth = a.getDimensionPixelSize(R.styleable.TextViewDrawableSize_compoundDrawableWidth, DEFAULT_COMPOUND_DRAWABLE_SIZE);
        compoundDrawableHeight = a.getDimensionPixelSize(R.styleable.TextViewDrawableSize_compoundDrawableHeight, DEFAULT_COMPOUND_DRAWABLE_SIZE);
        a.recycle();

        resizeCompoundDrawables();
    }

    /**
     * Shrinks each non-null drawable first to the width limit, then to the height limit,
     * recomputing the other side from the original aspect ratio each time. For example, 100x50
     * with limits 40 and 15 becomes 40x20 after the width step, then 30x15 after the height step.
     */
    private void resizeCompoundDrawables() {
        Drawable[] drawables = getCompoundDrawables();
        if (compoundDrawableWidth > 0 || compoundDrawableHeight > 0) {
            for (Drawable drawable : drawables) {
                if (drawable == null) {
                    continue;
                }

                final Rect bounds = drawable.getBounds();
                final float aspectRatio = ((float) bounds.height()) / ((float) bounds.width());
                float scaledWidth = bounds.width();
                float scaledHeight = bounds.height();
                if (compoundDrawableWidth > 0 && scaledWidth > compoundDrawableWidth) {
                    scaledWidth = compoundDrawableWidth;
                    scaledHeight = scaledWidth * aspectRatio;
                }
                if (compoundDrawableHeight > 0 && scaledHeight > compoundDrawableHeight) {
                    scaledHeight = compoundDrawableHeight;
                    scaledWidth = scaledHeight / aspectRatio;
                }
                // Only right and bottom change, so each drawable keeps its top-left corner and
                // shrinks toward it.
                bounds.right = bounds.left + Math.round(scaledWidth);
                bounds.bottom = bounds.top + Math.round(scaledHeight);
                drawable.setBounds(bounds);
            }
        }
        // Calls the super version directly because the override of setCompoundDrawables calls back
        // into this method and would recurse without end.
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public int getCompoundDrawableWidth() {
        return compoundDrawableWidth;
    }

    /**
     * Changing a limit does not resize the current drawables; it takes effect on the next call to
     * one of the setCompoundDrawables methods.
     */
    public void setCompoundDrawableWidth(int compoundDrawableWidth) {
        this.compoundDrawableWidth = compoundDrawableWidth;
    }

    public int getCompoundDrawableHeight() {
        return compoundDrawableHeight;
    }

    public void setCompoundDrawableHeight(int compoundDrawableHeight) {
        this.compoundDrawableHeight = compoundDrawableHeight;
    }

    /**
     * Each setter override below delegates to the framework and then reapplies the size limits, so
     * any way of assigning drawables ends with them scaled.
     */
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        resizeCompoundDrawables();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        resizeCompoundDrawables();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        resizeCompoundDrawables();
    }

    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        resizeCompoundDrawables();
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        resizeCompoundDrawables();
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        resizeCompoundDrawables();
    }
}
