// Stand-in for HeaderListView (com.applidium.headerlistview, the app's fork with pull-to-refresh):
// a handmark PullToRefreshListView showing a SectionAdapter; headers added here go above the
// sections, after the pull-to-refresh header the list view already holds.
package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HeaderListView extends FrameLayout {
    private final PullToRefreshListView mPullRefreshListView;

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullRefreshListView = new PullToRefreshListView(context);
        addView(mPullRefreshListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return mPullRefreshListView.getRefreshableView();
    }

    public PullToRefreshListView getPullRefreshListView() {
        return mPullRefreshListView;
    }

    public void setAdapter(SectionAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        getListView().addHeaderView(view);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mPullRefreshListView.setOnScrollListener(listener);
    }
}
