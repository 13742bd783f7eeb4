package app.call.media;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Items alternate by the parity of the adapter position. Even values get half the spacing on the right
 * and odd values half on the left, so neighbours end up a full spacing apart. Every item gets the
 * full spacing below.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingDecoration(int spacing) {this.spacing = spacing;}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        // A value of -1 matches neither branch, so that item gets only the bottom offset.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = spacing/2;
        } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
            outRect.left = spacing/2;
        }
    }
}
