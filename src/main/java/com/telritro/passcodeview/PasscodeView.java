package com.telritro.passcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.telritro.passcodeview.interfaces.AuthenticationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of {@link PinView} and {@link PatternView}: the title, the fingerprint section
 * under its divider, tactile feedback, and the steps an entry goes through in each mode.
 * <p>
 * Modes (setisFirst): "home" checks the entry against the old value (master) and the old guest
 * value (guest); "set..." asks a new value twice; "change..." first asks the old value, then a
 * new one twice. A new value equal to a profile's correct value other than the one it replaces
 * is refused, so master and guest never unlock with the same entry. A finger, when enabled, is
 * awaited in the home mode only, and unlocks as the master.
 */
public abstract class PasscodeView extends View {

    /**
     * Where the fingerprint section starts, as a share of the height; the keys or the grid end
     * above it.
     */
    private static final float FINGERPRINT_TOP = .8f;

    private static final int STEP_HOME = 0, STEP_CURRENT = 1, STEP_NEW = 2, STEP_CONFIRM = 3;

    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final Paint mFingerprintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mFingerprintIcon;
    private final boolean mGiveTactileFeedback;
    private final int mEnterNew, mConfirmNew, mCurrent, mCannotBeSame;
    int mMinLength;

    private String mTitle;
    private int mTitleColor;
    private boolean mTitleError;
    private String mFingerPrintStatusText;
    private boolean mIsFingerPrintEnable;
    private CancellationSignal mCancellationSignal;
    private AuthenticationListener mAuthenticationListener;

    private int mStep = STEP_HOME;
    private List<?> mOld, mOldGuest, mCorrect, mCorrectGuest;
    private List<Object> mNewValue;
    private boolean mUnlockedFromGuest;

    /**
     * The string ids are the prompts of the set and change steps and the refusal text.
     */
    PasscodeView(Context context, AttributeSet attrs, int enterNew, int confirmNew, int current, int cannotBeSame) {
        super(context, attrs);
        mEnterNew = enterNew;
        mConfirmNew = confirmNew;
        mCurrent = current;
        mCannotBeSame = cannotBeSame;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasscodeView);
        mDividerPaint.setColor(a.getColor(R.styleable.PasscodeView_dividerColor, ContextCompat.getColor(context, R.color.lib_divider_color)));
        mFingerPrintStatusText = a.getString(R.styleable.PasscodeView_fingerprintDefaultText);
        if (mFingerPrintStatusText == null) mFingerPrintStatusText = context.getString(R.string.Scan_finger);
        mIsFingerPrintEnable = a.getBoolean(R.styleable.PasscodeView_fingerprintEnable, false);
        mFingerprintPaint.setColor(a.getColor(R.styleable.PasscodeView_fingerprintTextColor, ContextCompat.getColor(context, R.color.title_text)));
        mFingerprintPaint.setTextSize(a.getDimension(R.styleable.PasscodeView_fingerprintTextSize, getResources().getDimension(R.dimen.lib_fingerprint_status_text_size)));
        mGiveTactileFeedback = a.getBoolean(R.styleable.PasscodeView_giveTactileFeedback, true);
        a.recycle();

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.regular));
        mTitlePaint.setTypeface(typeface);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(getResources().getDimension(R.dimen.lib_title_text_size));
        mFingerprintPaint.setTypeface(typeface);
        mFingerprintPaint.setTextAlign(Paint.Align.CENTER);
        mFingerprintIcon = ContextCompat.getDrawable(context, R.drawable.ic_fingerprint).mutate();
        mFingerprintIcon.setTint(mFingerprintPaint.getColor());
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleError = false;
        invalidate();
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
        invalidate();
    }

    public void setFingerPrintStatusText(String text) {
        mFingerPrintStatusText = text;
        invalidate();
    }

    public void setIsFingerPrintEnable(boolean enable) {
        mIsFingerPrintEnable = enable;
    }

    public void setAuthenticationListener(AuthenticationListener listener) {
        mAuthenticationListener = listener;
    }

    public void setisFirst(String mode) {
        mStep = mode.startsWith("change") ? STEP_CURRENT : mode.startsWith("set") ? STEP_NEW : STEP_HOME;
    }

    /**
     * True when the last successful entry matched the guest value.
     */
    public boolean get_unlocked_from_guest() {
        return mUnlockedFromGuest;
    }

    void setOld(List<?> old) {
        mOld = old;
    }

    void setOldGuest(List<?> oldGuest) {
        mOldGuest = oldGuest;
    }

    void setCorrect(List<?> correct) {
        mCorrect = correct;
    }

    void setCorrectGuest(List<?> correctGuest) {
        mCorrectGuest = correctGuest;
    }

    /**
     * Empties the entry after a failure or between steps.
     */
    abstract void clearEntry();

    /**
     * Called on each key press or cell joined: the title loses its error colour.
     */
    void onInput() {
        mTitleError = false;
        if (mGiveTactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Checks a finished entry against the current step.
     */
    void evaluate(List<?> entry) {
        if (mStep == STEP_HOME) {
            if (entry.equals(mOld)) succeed(false);
            else if (entry.equals(mOldGuest)) succeed(true);
            else fail(null);
        } else if (mStep == STEP_CURRENT) {
            if (entry.equals(mOld)) next(STEP_NEW, mEnterNew);
            else fail(null);
        } else if (mStep == STEP_NEW) {
            if (entry.size() < mMinLength) {
                fail(null);
            } else if (!entry.equals(mOld) && (entry.equals(mCorrect) || entry.equals(mCorrectGuest))) {
                fail(getContext().getString(mCannotBeSame));
            } else {
                mNewValue = new ArrayList<Object>(entry);
                next(STEP_CONFIRM, mConfirmNew);
            }
        } else if (entry.equals(mNewValue)) {
            succeed(false);
        } else {
            mStep = STEP_NEW;
            fail(getContext().getString(mEnterNew));
        }
    }

    private void next(int step, int title) {
        mStep = step;
        clearEntry();
        setTitle(getContext().getString(title));
    }

    private void succeed(boolean fromGuest) {
        mUnlockedFromGuest = fromGuest;
        if (mAuthenticationListener != null) mAuthenticationListener.onAuthenticationSuccessful();
    }

    /**
     * Clears the entry and shows the title (the new one, if given) in red.
     */
    private void fail(String title) {
        if (title != null) mTitle = title;
        mTitleError = true;
        clearEntry();
        invalidate();
        if (mAuthenticationListener != null) mAuthenticationListener.onAuthenticationFailed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FingerprintManager fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        if (!mIsFingerPrintEnable || mStep != STEP_HOME || fingerprintManager == null
                || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) return;
        mCancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                setFingerPrintStatusText(getContext().getString(R.string.Fingerprint_recognized));
                succeed(false);
            }

            @Override
            public void onAuthenticationFailed() {
                setFingerPrintStatusText(getContext().getString(R.string.not_Fingerprint_recognized));
                if (mAuthenticationListener != null) mAuthenticationListener.onAuthenticationFailed();
            }
        }, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mCancellationSignal != null) mCancellationSignal.cancel();
        mCancellationSignal = null;
        super.onDetachedFromWindow();
    }

    /**
     * Draws the title at the top and, while a finger is awaited, the fingerprint section.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float margin = getResources().getDimension(R.dimen.lib_title_vertical_margin);
        mTitlePaint.setColor(mTitleError ? Color.RED : mTitleColor);
        if (mTitle != null) canvas.drawText(mTitle, getWidth() / 2f, margin + mTitlePaint.getTextSize(), mTitlePaint);
        if (mCancellationSignal == null) return;

        float top = getHeight() * FINGERPRINT_TOP;
        float side = getResources().getDimension(R.dimen.lib_divider_horizontal_margin);
        canvas.drawLine(side, top, getWidth() - side, top, mDividerPaint);
        int size = (int) (mFingerprintPaint.getTextSize() * 2);
        int iconTop = (int) (top + getResources().getDimension(R.dimen.lib_divider_vertical_margin));
        mFingerprintIcon.setBounds((getWidth() - size) / 2, iconTop, (getWidth() + size) / 2, iconTop + size);
        mFingerprintIcon.draw(canvas);
        canvas.drawText(mFingerPrintStatusText, getWidth() / 2f, iconTop + size + margin + mFingerprintPaint.getTextSize(), mFingerprintPaint);
    }
}
