/*
 * Draws a centred row of PIN progress circles. Its Builder resolves radius, colours and stroke
 * width from resource ids using the PinView's context, and build turns them into paints. The
 * padding between circles always comes from the library's own dimension.
 */
package com.telritro.passcodeview.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;

import com.telritro.passcodeview.PinView;
import com.telritro.passcodeview.R;

/**
 * A row of circles above the keys of {@link PinView}, one per PIN digit, filled once typed.
 */
public class CircleIndicator {

    private final float mRadius;
    private final float mPadding;
    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CircleIndicator(Builder builder) {
        mRadius = builder.mRadius;
        mPadding = builder.mContext.getResources().getDimension(R.dimen.lib_indicator_padding);
        mFilledPaint.setColor(builder.mFilledColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(builder.mStrokeColor);
        mStrokePaint.setStrokeWidth(builder.mStrokeWidth);
    }

    /**
     * Draws count circles centred on (centerX, centerY), the first filled ones filled.
     */
    public void draw(Canvas canvas, float centerX, float centerY, int count, int filled) {
        float step = 2 * mRadius + mPadding;
        // The first centre sits half the span left of centerX: radius 10, padding 8 and count 4
        // give a step of 28 and centres at -42, -14, 14 and 42 from centerX.
        float x = centerX - step * (count - 1) / 2;
        for (int i = 0; i < count; i++, x += step) {
            // The fill goes first so the ring drawn next stays on top; a filled value above count
            // fills every circle, and a count of 0 draws nothing.
            if (i < filled) canvas.drawCircle(x, centerY, mRadius, mFilledPaint);
            canvas.drawCircle(x, centerY, mRadius, mStrokePaint);
        }
    }

    /**
     * Defaults come from the library resources; each setter takes a resource id and resolves it at
     * once, so build receives final pixel and colour values.
     */
    public static class Builder {
        private final Context mContext;
        private float mRadius;
        private int mFilledColor;
        private int mStrokeColor;
        private float mStrokeWidth;

        /**
         * Only the view's context is kept; the view itself is not referenced after this.
         */
        public Builder(PinView pinView) {
            mContext = pinView.getContext();
            mRadius = mContext.getResources().getDimension(R.dimen.lib_indicator_radius);
            mFilledColor = ContextCompat.getColor(mContext, R.color.lib_indicator_filled_color);
            mStrokeColor = ContextCompat.getColor(mContext, R.color.lib_indicator_stroke_color);
            mStrokeWidth = mContext.getResources().getDimension(R.dimen.lib_indicator_stroke_width);
        }

        public Builder setIndicatorRadius(@DimenRes int radius) {
            mRadius = mContext.getResources().getDimension(radius);
            return this;
        }

        public Builder setIndicatorFilledColorResource(@ColorRes int color) {
            mFilledColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        public Builder setIndicatorStrokeColorResource(@ColorRes int color) {
            mStrokeColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        public Builder setIndicatorStrokeWidth(@DimenRes int width) {
            mStrokeWidth = mContext.getResources().getDimension(width);
            return this;
        }

        public CircleIndicator build() {
            return new CircleIndicator(this);
        }
    }
}
