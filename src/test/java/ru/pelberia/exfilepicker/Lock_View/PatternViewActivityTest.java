/*
 * Robolectric tests that drive PatternViewActivity with synthetic touch drags. They check which
 * activity it starts, which result code and pattern it returns, and which input it refuses. Every
 * activity is built by start, which first writes both stored patterns and the from-home flag
 * through SharedPreferenceManager, so each one sees the same preferences. Patterns are written as
 * flat column/row pairs and turned by points into the "Point(x, y)" strings that the preferences
 * and the result extra hold.
 */
package ru.pelberia.exfilepicker.Lock_View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

/**
 * PatternViewActivity started as MainActivity and Settings start it, with the patterns stored as
 * Settings stores them: master an L (0,0)-(0,1)-(0,2)-(1,2), guest the top row (0,0)-(1,0)-(2,0).
 */
@RunWith(RobolectricTestRunner.class)
public class PatternViewActivityTest {

    private static final int[] MASTER = {0, 0, 0, 1, 0, 2, 1, 2}, GUEST = {0, 0, 1, 0, 2, 0};
    /**
     * DIAGONAL matches neither stored pattern, so it serves both as a wrong attempt and as a new
     * pattern.
     */
    private static final int[] DIAGONAL = {0, 0, 1, 1, 2, 2};

    private final Application app = RuntimeEnvironment.getApplication();

    private PatternViewActivity start(String from) {
        SharedPreferenceManager prefs = new SharedPreferenceManager(app);
        prefs.set_pattern(points(MASTER), false);
        prefs.set_pattern(points(GUEST), true);
        prefs.set_from_home(from.equals("home"));
        return Robolectric.buildActivity(PatternViewActivity.class, new Intent(app, PatternViewActivity.class).putExtra("from", from)).setup().get();
    }

    private static String[] points(int[] cells) {
        String[] points = new String[cells.length / 2];
        // Example: {0, 0, 1, 2} gives ["Point(0, 0)", "Point(1, 2)"]. An odd trailing number is
        // dropped by the integer division.
        for (int i = 0; i < points.length; i++) points[i] = "Point(" + cells[2 * i] + ", " + cells[2 * i + 1] + ")";
        return points;
    }

    /**
     * Drags a finger through the given cells (column, row pairs) of the 3x3 grid, which fills the
     * width and 56% of the height below the top fifth, and lifts it.
     */
    private static void draw(PatternViewActivity activity, int... cells) {
        View view = activity.findViewById(R.id.pattern_view);
        for (int i = 0; i < cells.length; i += 2) {
            // Example: cell (1, 2) on a 300x500 view lands at x = 1.5 * 300 / 3 = 150 and y = 500
            // * (0.2 + 2.5 * 0.56 / 3) ≈ 333.3.
            float x = (cells[i] + .5f) * view.getWidth() / 3, y = view.getHeight() * (.2f + (cells[i + 1] + .5f) * .56f / 3);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            // The up event is sent at the last cell's point, after the move to it, so the drag
            // ends on that cell.
            if (i == cells.length - 2) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void masterAndGuestPatternsOpenTheirVault() {
        PatternViewActivity activity = start("home");
        draw(activity, GUEST);
        // assertVault from PinViewActivityTest checks the started activity, the profile folder and
        // the stored guest flag.
        PinViewActivityTest.assertVault(activity, true);

        activity = start("home");
        draw(activity, MASTER);
        PinViewActivityTest.assertVault(activity, false);
    }

    @Test
    public void threeWrongPatternsFromHomeOfferForgotPassword() {
        PatternViewActivity activity = start("home");
        draw(activity, DIAGONAL);
        draw(activity, 0, 0, 0, 1, 0, 2);
        // Two wrong patterns do not yet bring up the dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // A single cell counts as the third wrong attempt. It starts no activity and shows the
        // dialog instead.
        draw(activity, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachModeReturnsItsCodeWithTheDrawnPattern() {
        int[] two = {0, 2, 1, 2, 2, 2};
        // Each row holds the mode, the expected result code, the drags in order and the pattern
        // expected in the result. Set modes draw the new pattern twice, change modes draw the
        // current pattern first, and the validate mode draws the stored master pattern once.
        Object[][] cases = {
                {"setpattern", 101, new int[][]{DIAGONAL, DIAGONAL}, DIAGONAL},
                {"changepattern", 101, new int[][]{MASTER, DIAGONAL, DIAGONAL}, DIAGONAL},
                {"setpattern_validate", 104, new int[][]{MASTER}, MASTER},
                {"setpattern_guest", 112, new int[][]{two, two}, two},
                {"changepattern_guest", 114, new int[][]{GUEST, two, two}, two},
        };
        for (Object[] c : cases) {
            PatternViewActivity activity = start((String) c[0]);
            for (int[] cells : (int[][]) c[2]) draw(activity, cells);
            // The mode is passed as the message so a failure names the case that broke.
            assertEquals((String) c[0], c[1], shadowOf(activity).getResultCode());
            assertArrayEquals(points((int[]) c[3]), shadowOf(activity).getResultIntent().getStringArrayExtra("correct_pattern"));
        }
    }

    @Test
    public void shortOrOtherProfilesPatternsAreRefused() {
        PatternViewActivity activity = start("setpattern_guest");
        // Guest setup refuses the master pattern even when it is drawn twice.
        draw(activity, MASTER);
        draw(activity, MASTER);
        assertFalse(activity.isFinishing());

        activity = start("setpattern");
        // Master setup likewise refuses the guest pattern.
        draw(activity, GUEST);
        draw(activity, GUEST);
        // Two cells are too few; a cell joins once, so going back over (0,0) adds nothing.
        draw(activity, 0, 0, 1, 1, 0, 0);
        draw(activity, 0, 0, 1, 1, 0, 0);
        assertFalse(activity.isFinishing());
        draw(activity, DIAGONAL);
        // The reversed diagonal covers the same cells in the other order and does not confirm
        // DIAGONAL.
        draw(activity, 2, 2, 1, 1, 0, 0);
        assertFalse(activity.isFinishing());
    }
}
