/*
 * Renders the PinView keys into whatever bounds the caller passes, so each key's size follows the
 * key board layout rather than a fixed dimension. Both draw methods share the radius rule and the
 * pressed fill. The Builder resolves padding, stroke, text colour and text size from resources,
 * while the pressed colour always comes from the library's key background colour.
 */
package com.telritro.passcodeview.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;

import com.telritro.passcodeview.PinView;
import com.telritro.passcodeview.R;

/**
 * Draws each key of {@link PinView} as a ring with its label in the middle; a pressed key is
 * filled.
 */
public class RoundKey {

    private final float mPadding;
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mBackSpace;

    private RoundKey(Builder builder) {
        mPadding = builder.mKeyPadding;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(builder.mKeyStrokeColor);
        mStrokePaint.setStrokeWidth(builder.mKeyStrokeWidth);
        // The pressed fill colour is set only here; the Builder has no setter for it.
        mPressedPaint.setColor(ContextCompat.getColor(builder.mContext, R.color.lib_key_background_color));
        mTextPaint.setColor(builder.mKeyTextColor);
        mTextPaint.setTextSize(builder.mKeyTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // mutate gives this key its own drawable state, so the tint below does not change the same
        // icon loaded elsewhere.
        mBackSpace = ContextCompat.getDrawable(builder.mContext, R.drawable.ic_back_space).mutate();
        mBackSpace.setTint(builder.mKeyTextColor);
    }

    private float radius(RectF bounds) {
        // A circle fitting the shorter side, inset by the padding: bounds of 120 by 90 with
        // padding 10 give a radius of 35.
        return Math.min(bounds.width(), bounds.height()) / 2 - mPadding;
    }

    /**
     * A digit key: ring and label.
     */
    public void draw(Canvas canvas, RectF bounds, String label, boolean pressed) {
        // The fill goes before the ring so the ring stays visible over it.
        if (pressed) canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius(bounds), mPressedPaint);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius(bounds), mStrokePaint);
        canvas.drawText(label, bounds.centerX(),
                bounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    /**
     * The back-space key: its icon, no ring.
     */
    public void drawBackSpace(Canvas canvas, RectF bounds, boolean pressed) {
        if (pressed) canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius(bounds), mPressedPaint);
        // The icon is a square as wide as the text size, so it matches the digit labels; a text
        // size of 40 spans 20 px on each side of the centre.
        int half = (int) (mTextPaint.getTextSize() / 2);
        mBackSpace.setBounds((int) bounds.centerX() - half, (int) bounds.centerY() - half,
                (int) bounds.centerX() + half, (int) bounds.centerY() + half);
        mBackSpace.draw(canvas);
    }

    public static class Builder {
        private final Context mContext;
        private float mKeyPadding;
        private int mKeyStrokeColor;
        private float mKeyStrokeWidth;
        private int mKeyTextColor;
        private float mKeyTextSize;

        /**
         * Stroke and text both default to the same key colour.
         */
        public Builder(PinView pinView) {
            mContext = pinView.getContext();
            mKeyPadding = dimen(R.dimen.lib_key_padding);
            mKeyStrokeColor = color(R.color.lib_key_default_color);
            mKeyStrokeWidth = dimen(R.dimen.lib_key_stroke_width);
            mKeyTextColor = color(R.color.lib_key_default_color);
            mKeyTextSize = dimen(R.dimen.lib_key_text_size);
        }

        /**
         * Resources are resolved at once, so each setter stores a final pixel or colour value.
         */
        private float dimen(@DimenRes int res) {
            return mContext.getResources().getDimension(res);
        }

        private int color(@ColorRes int res) {
            return ContextCompat.getColor(mContext, res);
        }

        public Builder setKeyPadding(@DimenRes int keyPadding) {
            mKeyPadding = dimen(keyPadding);
            return this;
        }

        public Builder setKeyStrokeColorResource(@ColorRes int keyStrokeColor) {
            mKeyStrokeColor = color(keyStrokeColor);
            return this;
        }

        public Builder setKeyStrokeWidth(@DimenRes int keyStrokeWidth) {
            mKeyStrokeWidth = dimen(keyStrokeWidth);
            return this;
        }

        public Builder setKeyTextColorResource(@ColorRes int keyTextColor) {
            mKeyTextColor = color(keyTextColor);
            return this;
        }

        public Builder setKeyTextSize(@DimenRes int keyTextSize) {
            mKeyTextSize = dimen(keyTextSize);
            return this;
        }

        public RoundKey build() {
            return new RoundKey(this);
        }
    }
}
