/*
 * Turns touch gestures into a list of grid cells and hands that list to the shared evaluate step
 * of PasscodeView when the finger lifts. onTouchEvent records the finger position and calls join,
 * which appends each cell within reach that has not joined yet. clearEntry empties the same list
 * and is called both here and from the shared steps. cellX and cellY give the cell centres for
 * both hit testing and drawing, so the two agree. The four pattern setters wrap arrays as lists,
 * so evaluate can compare them with the typed list by equals.
 */
package com.telritro.passcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telritro.passcodeview.patternCells.CirclePatternCell;
import com.telritro.passcodeview.patternCells.PatternPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pattern entry: a finger drags across a rows x columns grid of cells (in the space the PIN key
 * board takes), each cell joining once; the pattern is evaluated when the finger lifts. A new
 * pattern needs at least {@link Constants#DEF_PATTERN_LENGTH} cells.
 */
public class PatternView extends PasscodeView {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Lower bound on the hit distance, so small cells still catch a finger.
     */
    private final float mMinTouchRadius;
    /**
     * Passed to evaluate as the live list, so a failure or a move to the next step empties it,
     * while a success leaves it filled.
     */
    private final ArrayList<PatternPoint> mTyped = new ArrayList<>();
    private int mNoOfColumns, mNoOfRows;
    private CirclePatternCell mCell;
    private boolean mDragging;
    /**
     * Last touch position, used by onDraw for the line that trails from the last cell to the
     * finger.
     */
    private float mFingerX, mFingerY;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.Enter_New_Pattern, R.string.Confirm_New_Pattern, R.string.current_pattern, R.string.pattern_cannot_be_same);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PatternView);
        mNoOfColumns = a.getInt(R.styleable.PatternView_noOfColumns, 3);
        mNoOfRows = a.getInt(R.styleable.PatternView_noOfRows, 3);
        mLinePaint.setColor(a.getColor(R.styleable.PatternView_patternLineColor, ContextCompat.getColor(context, R.color.pathcolor)));
        String title = a.getString(R.styleable.PatternView_titleText);
        setTitle(title != null ? title : context.getString(R.string.enter_pattern));
        setTitleColor(a.getColor(R.styleable.PatternView_titleTextColor, ContextCompat.getColor(context, R.color.title_text)));
        a.recycle();
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mMinTouchRadius = getResources().getDimension(R.dimen.lib_min_touch_radius);
        mMinLength = Constants.DEF_PATTERN_LENGTH;
        mCell = new CirclePatternCell.Builder(this).build();
    }

    private static List<PatternPoint> toList(PatternPoint[] pattern) {
        // Arrays.asList wraps the array without copying, so later writes to that array show
        // through; null stays null and never equals a typed pattern.
        return pattern == null ? null : Arrays.asList(pattern);
    }

    public void setNoOfColumn(int noOfColumns) {
        mNoOfColumns = noOfColumns;
        invalidate();
    }

    public void setNoOfRows(int noOfRows) {
        mNoOfRows = noOfRows;
        invalidate();
    }

    public void setCorrectPattern(PatternPoint[] pattern) {
        setCorrect(toList(pattern));
    }

    public void setCorrectPattern_guest(PatternPoint[] pattern) {
        setCorrectGuest(toList(pattern));
    }

    public void setOldpattern(PatternPoint[] pattern) {
        setOld(toList(pattern));
    }

    public void setOldpattern_guest(PatternPoint[] pattern) {
        setOldGuest(toList(pattern));
    }

    public void setPatternCell(CirclePatternCell cell) {
        mCell = cell;
        invalidate();
    }

    /**
     * The cells drawn so far in order; after a successful set or change, the new pattern.
     */
    public ArrayList<PatternPoint> getTypedPattern() {
        return mTyped;
    }

    /**
     * The pattern in its stored form, one "Point(x, y)" per cell.
     */
    public String[] getTypepatternarray(ArrayList<PatternPoint> pattern) {
        String[] points = new String[pattern.size()];
        for (int i = 0; i < points.length; i++) points[i] = pattern.get(i).toString();
        return points;
    }

    @Override
    void clearEntry() {
        mTyped.clear();
        invalidate();
    }

    private float cellX(int column) {
        // Centre of a column: with 3 columns and a width of 300, column 0 lies at 50 and column 2
        // at 250.
        return (column + .5f) * getWidth() / mNoOfColumns;
    }

    private float cellY(int row) {
        // The grid fills the band the PIN key rows take, starting at the key board top, and its
        // rows share that band equally.
        float gridHeight = getHeight() * Constants.KEY_BOARD_BOTTOM_WEIGHT * Constants.NO_OF_KEY_BOARD_ROWS;
        // For example, a 600 px band with 3 rows puts row centres 100, 300 and 500 px below the
        // band top.
        return getHeight() * Constants.KEY_BOARD_TOP_WEIGHT + (row + .5f) * gridHeight / mNoOfRows;
    }

    /**
     * Adds the cell under (x, y) unless it has joined already.
     */
    private void join(float x, float y) {
        float reach = Math.max(mCell.getRadius(), mMinTouchRadius);
        // Cells are scanned row by row, so if one touch point reaches several cells they join in
        // that order rather than in the order the finger passed them.
        for (int row = 0; row < mNoOfRows; row++) {
            for (int column = 0; column < mNoOfColumns; column++) {
                PatternPoint point = new PatternPoint(column, row);
                // The contains check relies on PatternPoint being equal by column and row; it
                // keeps each cell to one appearance in the pattern.
                if (Math.hypot(x - cellX(column), y - cellY(row)) <= reach && !mTyped.contains(point)) {
                    mTyped.add(point);
                    // Feedback fires once per newly joined cell, not once per move event.
                    onInput();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new drag starts from an empty entry, discarding a pattern left from an
                // earlier success.
                clearEntry();
                mDragging = true;
                join(mFingerX, mFingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                join(mFingerX, mFingerY);
                break;
            case MotionEvent.ACTION_UP:
                join(mFingerX, mFingerY);
                mDragging = false;
                // A lift that joined no cell is not evaluated and counts as neither success nor
                // failure.
                if (!mTyped.isEmpty()) evaluate(mTyped);
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                clearEntry();
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that follow the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Line width scales with the cell size: a 30 px radius gives 10 px lines.
        mLinePaint.setStrokeWidth(mCell.getRadius() / 3);
        for (int i = 1; i < mTyped.size(); i++) {
            PatternPoint from = mTyped.get(i - 1), to = mTyped.get(i);
            canvas.drawLine(cellX(from.getX()), cellY(from.getY()), cellX(to.getX()), cellY(to.getY()), mLinePaint);
        }
        // The trailing line to the finger is drawn only mid-drag, so it disappears on lift.
        if (mDragging && !mTyped.isEmpty()) {
            PatternPoint last = mTyped.get(mTyped.size() - 1);
            canvas.drawLine(cellX(last.getX()), cellY(last.getY()), mFingerX, mFingerY, mLinePaint);
        }
        // Cells are drawn after the lines so they cover the line ends at each centre.
        for (int row = 0; row < mNoOfRows; row++) {
            for (int column = 0; column < mNoOfColumns; column++) {
                mCell.draw(canvas, cellX(column), cellY(row), mTyped.contains(new PatternPoint(column, row)));
            }
        }
    }
}
