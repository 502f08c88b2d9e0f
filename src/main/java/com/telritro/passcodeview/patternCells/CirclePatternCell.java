/*
 * Draws one pattern cell as a circle whose size and colour come from a Builder bound to a
 * PatternView's context. The Builder starts from the library's default dimension and colour
 * resources, and its setters replace them with other resource ids. build() fixes those values into
 * a cell that reuses one Paint for every draw call.
 */
package com.telritro.passcodeview.patternCells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;

import com.telritro.passcodeview.PatternView;
import com.telritro.passcodeview.R;

/**
 * Draws each cell of {@link PatternView} as a circle: a ring while free, filled once the pattern
 * passes through it.
 */
public class CirclePatternCell {

    private final float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CirclePatternCell(Builder builder) {
        mRadius = builder.mRadius;
        mPaint.setColor(builder.mColor);
        // The stroke is a sixth of the radius, so a 30px radius gives a 5px ring.
        mPaint.setStrokeWidth(mRadius / 6);
    }

    public float getRadius() {
        return mRadius;
    }

    public void draw(Canvas canvas, float centerX, float centerY, boolean selected) {
        // The one Paint is switched on each call, so every draw sets its own style instead of
        // relying on the previous one.
        mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, mRadius, mPaint);
    }

    public static class Builder {
        private final Context mContext;
        private float mRadius;
        private int mColor;

        public Builder(PatternView patternView) {
            mContext = patternView.getContext();
            // getDimension converts the resource to pixels for the current display, so mRadius is
            // in px.
            mRadius = mContext.getResources().getDimension(R.dimen.lib_dot_cell_radius_radius);
            mColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        }

        public Builder setRadius(@DimenRes int radius) {
            mRadius = mContext.getResources().getDimension(radius);
            return this;
        }

        public Builder setCellColorResource(@ColorRes int color) {
            mColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        public CirclePatternCell build() {
            return new CirclePatternCell(this);
        }
    }
}
