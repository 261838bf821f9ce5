/*
 * Adds a fixed bottom offset between RecyclerView items, converted to pixels once when the
 * decoration is made.
 */
package decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BadgeUtils;

/**
 * Leaves an 8dp gap below every item of a vertical list except the last one.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context) {
        spacing = BadgeUtils.dpToPx(8, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // NO_POSITION, as for a view being removed, gets no gap; with 5 items positions 0 to 3 get
        // it and 4 does not.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.bottom = spacing;
        }
    }
}
