// Stand-in for the folding tab bar library's bar: a horizontal container of the action buttons
// the layout puts in it.
package client.yalantis.com.foldingtabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FoldingTabBar extends LinearLayout {
    public FoldingTabBar(Context context) {
        super(context);
    }

    public FoldingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
