/*
 * Stand-in for the unserved library com.cooltechworks:shimmerrecyclerview: a RecyclerView that shows
 * a few plain grey placeholder rows (no animation) between showShimmerAdapter() and
 * hideShimmerAdapter(), only the members this app calls.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {

    private final ShimmerAdapter shimmerAdapter = new ShimmerAdapter();

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        setAdapter(shimmerAdapter);
    }

    /** Takes the placeholder rows away; the caller then sets its own adapter. */
    public void hideShimmerAdapter() {
        if (getAdapter() == shimmerAdapter) setAdapter(null);
    }

    // Five grey blocks of 72dp with an 8dp margin.
    private static class ShimmerAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            View row = new View(parent.getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * density));
            int margin = (int) (8 * density);
            params.setMargins(margin, margin, margin, margin);
            row.setLayoutParams(params);
            row.setBackgroundColor(Color.LTGRAY);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }
}
