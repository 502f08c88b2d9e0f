// Stand-in for the pull-back layout library: a vertical drag of the child moves it and reports
// progress; releasing past a quarter of the height completes the pull, otherwise it cancels.
package ooo.oxo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullBackLayout extends FrameLayout {

    public interface Callback {
        void onPullStart();

        void onPull(float progress);

        void onPullCancel();

        void onPullComplete();
    }

    private Callback callback;
    private float downX, downY;
    private final int touchSlop;

    public PullBackLayout(Context context) {
        this(context, null);
    }

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        // Takes over a mainly downward drag, leaving sideways swipes to the pager.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
            if (callback != null) callback.onPullStart();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = Math.max(0, ev.getY() - downY);
        int height = Math.max(1, getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 0) getChildAt(0).setTranslationY(dy);
                if (callback != null) callback.onPull(Math.min(1f, dy / height));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getChildCount() > 0) getChildAt(0).setTranslationY(0);
                if (callback != null) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > height / 4f) {
                        callback.onPullComplete();
                    } else {
                        callback.onPullCancel();
                    }
                }
                break;
        }
        return true;
    }
}
