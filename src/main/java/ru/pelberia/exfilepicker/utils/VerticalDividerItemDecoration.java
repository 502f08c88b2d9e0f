/*
 * Adds a fixed gap between RecyclerView items by offsetting every item after the first on one
 * side.
 */
package ru.pelberia.exfilepicker.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels, written straight into outRect.
     */
    private int space;

    private boolean verticalOrientation = true;

    public VerticalDividerItemDecoration(int space, boolean verticalOrientation) {

        this.space = space;
        this.verticalOrientation = verticalOrientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {



        // Offset every item except the first, so space appears only between items
        if(parent.getChildAdapterPosition(view) != 0) {
            // A true flag offsets the left edge, e.g. space 8 gives (8, 0, 0, 0). False offsets
            // the top edge instead.
            if(verticalOrientation)
                outRect.set(space, 0, 0, 0);
            else if (!verticalOrientation)
                outRect.set(0, space, 0, 0);
        }
    }

}
