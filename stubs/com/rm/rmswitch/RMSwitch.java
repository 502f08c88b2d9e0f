// Stand-in for the RMSwitch library's switch view: a track and a round toggle drawn in the four
// colours it is given. A tap toggles it and notifies the observers; setChecked and isChecked set
// and read the state without notifying.
package com.rm.rmswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RMSwitch extends View {

    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }

    private final List<RMSwitchObserver> observers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private int bkgChecked = 0xFF2E7D32, bkgNotChecked = 0xFFBDBDBD, toggleChecked = 0xFFFFFFFF, toggleNotChecked = 0xFFFFFFFF;

    public RMSwitch(Context context) {
        this(context, null);
    }

    /**
     * Custom attributes in the layout, such as the checked state and the four colours, are not
     * read in this stub, unlike the RMSwitch library, which takes them from its XML attributes.
     */
    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        super.performClick();
        for (RMSwitchObserver observer : new ArrayList<>(observers))
            observer.onCheckStateChange(this, checked);
        return true;
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        observers.add(observer);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setSwitchBkgCheckedColor(int color) {
        bkgChecked = color;
        invalidate();
    }

    public void setSwitchBkgNotCheckedColor(int color) {
        bkgNotChecked = color;
        invalidate();
    }

    public void setSwitchToggleCheckedColor(int color) {
        toggleChecked = color;
        invalidate();
    }

    public void setSwitchToggleNotCheckedColor(int color) {
        toggleNotChecked = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(checked ? bkgChecked : bkgNotChecked);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(checked ? toggleChecked : toggleNotChecked);
        canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
    }
}
