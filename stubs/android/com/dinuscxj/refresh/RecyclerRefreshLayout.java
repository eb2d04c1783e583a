/*
 * Stand-in for the unserved library com.dinuscxj:recyclerrefreshlayout: a plain androidx
 * SwipeRefreshLayout, whose setOnRefreshListener and setRefreshing are the only members this app calls.
 */
package com.dinuscxj.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    public RecyclerRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
