package net.calrovex.android.views.feature;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener. Each refresh reruns the full fetch, and its success callback replaces
 * the model.
 */
class FeatureFragment$1 implements PullToRefreshBase.OnRefreshListener<ListView>
{
    final FeatureFragment this$0;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        this$0.fetch();
    }

    FeatureFragment$1(FeatureFragment fragment)
    {
        this$0 = fragment;
    }
}
