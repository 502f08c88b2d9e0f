/*
 * Collects digits from taps on a key board and hands the digit list to the shared evaluate step of
 * PasscodeView once it is full. onTouchEvent maps each touch to a key index through keyAt, and a
 * completed tap goes to press, which edits the typed list and triggers evaluation. onDraw places
 * the indicator and the keys using the same layout constants that keyAt reads, so what is drawn
 * matches what is hit. The PIN setters turn int arrays into Integer lists, so they compare with
 * the typed list by equals.
 */
package com.telritro.passcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telritro.passcodeview.indicators.CircleIndicator;
import com.telritro.passcodeview.keys.RoundKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Four-digit PIN entry: the title and one indicator per digit on top, a 4x3 key board of 1-9, 0
 * and back space below. The entry is evaluated when its fourth digit is typed.
 */
public class PinView extends PasscodeView {

    private static final int PIN_LENGTH = 4;
    /**
     * Negative, so they never clash with digits 0 to 9 or index mKeyNames.
     */
    private static final int NONE = -1, BACK_SPACE = -2;
    /**
     * The value of each key, row by row; the bottom row holds an empty place, 0 and back space.
     */
    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, NONE, 0, BACK_SPACE};
    /**
     * Indexed by digit value, like mKeyNames.
     */
    private static final int[] KEY_NAMES = {R.string.key_0, R.string.key_1, R.string.key_2, R.string.key_3,
            R.string.key_4, R.string.key_5, R.string.key_6, R.string.key_7, R.string.key_8, R.string.key_9};

    /**
     * Default labels come from KEY_NAMES; setKeyNames overwrites them slot by slot.
     */
    private final String[] mKeyNames = new String[10];
    private final ArrayList<Integer> mTyped = new ArrayList<>();
    private final RectF mKeyBounds = new RectF();
    private RoundKey mKey;
    private CircleIndicator mIndicator;
    /**
     * An index into KEYS, not a digit, and NONE when no key is held; it highlights the key under
     * the first touch until the finger lifts.
     */
    private int mPressed = NONE;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.Enter_New_PIN, R.string.Confirm_New_PIN, R.string.current_pin, R.string.pin_cannot_be_same);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinView);
        String title = a.getString(R.styleable.PinView_pin_titleText);
        setTitle(title != null ? title : context.getString(R.string.enter_pin));
        setTitleColor(a.getColor(R.styleable.PinView_pin_titleTextColor, ContextCompat.getColor(context, R.color.title_text)));
        a.recycle();
        for (int i = 0; i < mKeyNames.length; i++) mKeyNames[i] = context.getString(KEY_NAMES[i]);
        mKey = new RoundKey.Builder(this).build();
        mIndicator = new CircleIndicator.Builder(this).build();
    }

    private static List<Integer> toList(int[] pin) {
        // A fresh list of boxed digits: {1, 2, 3, 4} becomes [1, 2, 3, 4], which equals a typed
        // list of the same digits.
        List<Integer> list = new ArrayList<>();
        for (int digit : pin) list.add(digit);
        return list;
    }

    public void setCorrectPin(int[] pin) {
        setCorrect(toList(pin));
    }

    public void setCorrectPin_guest(int[] pin) {
        setCorrectGuest(toList(pin));
    }

    public void setOldPin(int[] pin) {
        setOld(toList(pin));
    }

    public void setOldpin_guest(int[] pin) {
        setOldGuest(toList(pin));
    }

    public void setKey(RoundKey key) {
        mKey = key;
        invalidate();
    }

    public void setIndicator(CircleIndicator indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setKeyNames(KeyNamesBuilder keyNames) {
        for (int i = 0; i < mKeyNames.length; i++) {
            // Only set slots replace the defaults; a builder with no labels changes nothing.
            if (keyNames.mKeyNames[i] != null) mKeyNames[i] = keyNames.mKeyNames[i];
        }
        invalidate();
    }

    /**
     * The digits typed so far; after a successful set or change, the new PIN.
     */
    public int[] getCurrentTypedPin() {
        int[] pin = new int[mTyped.size()];
        for (int i = 0; i < pin.length; i++) pin[i] = mTyped.get(i);
        return pin;
    }

    /**
     * Replaces the entry without evaluating it, whatever its length.
     */
    public void setCurrentTypedPin(int[] pin) {
        mTyped.clear();
        mTyped.addAll(toList(pin));
        invalidate();
    }

    @Override
    void clearEntry() {
        mTyped.clear();
        invalidate();
    }

    private void press(int key) {
        // Feedback comes for every press, including back space on an empty entry.
        onInput();
        if (key == BACK_SPACE) {
            if (!mTyped.isEmpty()) mTyped.remove(mTyped.size() - 1);
        } else if (mTyped.size() < PIN_LENGTH) {
            mTyped.add(key);
            // evaluate gets the live list, so a failure or a move to the next step empties it
            // through clearEntry.
            if (mTyped.size() == PIN_LENGTH) evaluate(mTyped);
        }
        invalidate();
    }

    /**
     * Index in KEYS of the key under (x, y), or NONE.
     */
    private int keyAt(float x, float y) {
        // Row is kept as a fraction of key heights: y half a key below the board top gives row
        // 0.5.
        float row = (y - getHeight() * Constants.KEY_BOARD_TOP_WEIGHT) / (getHeight() * Constants.KEY_BOARD_BOTTOM_WEIGHT);
        int column = (int) (x * Constants.NO_OF_KEY_BOARD_COLUMNS / getWidth());
        // The negative checks come before the int casts, because casting truncates toward zero and
        // would turn -0.4 into row or column 0.
        if (x < 0 || row < 0 || row >= Constants.NO_OF_KEY_BOARD_ROWS || column >= Constants.NO_OF_KEY_BOARD_COLUMNS) return NONE;
        // With three columns, row 3 column 0 gives index 9, the empty place, which returns NONE.
        int index = (int) row * Constants.NO_OF_KEY_BOARD_COLUMNS + column;
        return KEYS[index] == NONE ? NONE : index;
    }

    /**
     * A key is pressed when the finger lifts on the key it went down on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int key = keyAt(event.getX(), event.getY());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressed = key;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int pressed = mPressed;
            mPressed = NONE;
            // The tap counts only when up lands on the same key as down; lifting over another key,
            // or a cancel, presses nothing.
            if (action == MotionEvent.ACTION_UP && key != NONE && key == pressed) press(KEYS[key]);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() * Constants.KEY_BOARD_TOP_WEIGHT;
        float width = (float) getWidth() / Constants.NO_OF_KEY_BOARD_COLUMNS;
        float height = getHeight() * Constants.KEY_BOARD_BOTTOM_WEIGHT;
        // The indicator row sits at 70 % of the height above the key board, centred horizontally.
        mIndicator.draw(canvas, getWidth() / 2f, top * .7f, PIN_LENGTH, mTyped.size());
        for (int i = 0; i < KEYS.length; i++) {
            // Key i sits in column i modulo the column count and in row i divided by it.
            float left = i % Constants.NO_OF_KEY_BOARD_COLUMNS * width;
            float keyTop = top + i / Constants.NO_OF_KEY_BOARD_COLUMNS * height;
            // One reused RectF avoids allocating during every draw.
            mKeyBounds.set(left, keyTop, left + width, keyTop + height);
            if (KEYS[i] == BACK_SPACE) mKey.drawBackSpace(canvas, mKeyBounds, i == mPressed);
            else if (KEYS[i] != NONE) mKey.draw(canvas, mKeyBounds, mKeyNames[KEYS[i]], i == mPressed);
        }
    }
}
