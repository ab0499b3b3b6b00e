package view.custom;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid used as a plain list: one column of rows.
 */
public class WrapListLayoutManager extends StaggeredGridLayoutManager {

    public WrapListLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
