/*
 * Lists the user's own card sets so one can be picked for push quizzes, reusing the paging and
 * list handling of AbstractCardSetListFragment. fetchCardSet loads one page through
 * MySetListLogic, appends each set's content model to dataList and refreshes the adapter. The
 * inherited loadingFlag keeps requests from overlapping. Tapping a row passes its ContentModel to
 * the parent callback and then pops this fragment from the activity's content stack. The header is
 * hidden once and stays hidden because visibleHeader does nothing.
 */
package net.calrovex.android.views.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.myset.MySetListLogic;
import net.calrovex.android.logic.myset.model.MySetListLogicModel.MySetListLogicModelCallback;
import net.calrovex.android.logic.myset.model.MySetModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.base.AbstractCardSetListFragment;

/**
 * プッシュクイズ用のマイ学習データ選択画面
 * 
 */
public class PushQuizMySetListFragment extends AbstractCardSetListFragment {

    /**
     * 親Activityへのcallbackをもつ
     * 
     */
    public interface PushQuizMySetListFragmentCallback extends
            AbstractCardSetListFragment.AbstractCardSetListFragmentCallback {
        /**
         * Receives the tapped item before this fragment is popped.
         */
        public void cardSetSelected(ContentModel item);
    }

    /**
     * Stored in the inherited field typed to the base callback, so the click handler checks for
     * this subtype before calling cardSetSelected.
     */
    public void setCallback(PushQuizMySetListFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        getActivity().setTitle(getString(R.string.pushquiz_title));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // PullToRefresh
        PullToRefreshListView mPullRefreshListView =
                (PullToRefreshListView) getView().findViewById(
                        R.id.content_setlist);

        // Hidden here for good; the empty visibleHeader override keeps the base class from showing
        // it again.
        invisibleHeader();

        // タップイベント
        mPullRefreshListView
                .setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
                        // The tap is ignored when isClickEvent returns false.
                        if (!GZClickEventUtil.isClickEvent()) {
                            return;
                        }

                        ListView listView = (ListView) parent;
                        ContentModel item = (ContentModel) listView
                                .getItemAtPosition(position);

                        // A null item is logged and ignored, so no selection is reported and the
                        // fragment is not popped.
                        if (item == null) {
                            GZLog.d("item is null");
                            return;
                        }

                        GZLog.d("item:" + item.cardSetName);
                        // Activityへイベント発火
                        if (callback != null
                                && callback instanceof PushQuizMySetListFragmentCallback) {
                            ((PushQuizMySetListFragmentCallback) callback)
                                    .cardSetSelected(item);
                        }

                        // Fragment Stack からpopする
                        ((GZBaseActivity) getActivity()).popContent();
                    }
                });

    }

    @Override
    protected String getSearchPath() {
        // 特に使用しない
        return null;
    }

    @Override
    protected void visibleHeader() {
        // ヘッダ再表示しない
        return;
    }

    @Override
    protected void fetchCardSet(Integer pageNo) {
        // Without a network, an alert is shown and nothing is loaded; loadingFlag is left
        // unchanged.
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {

            // Only the first page turns the loading footer on; pageNo must not be null because
            // this comparison unboxes it.
            if (pageNo == 0) {
                visibleFooter();
            }

            // A call made while a request is in flight is dropped; the flag is cleared again in
            // showCallback.
            if (loadingFlag == false) {
                loadingFlag = true;

                // The host must be a MainActivity; the reference is final so the callback can
                // dismiss the progress dialog.
                final MainActivity activity = (MainActivity) getActivity();
                activity.showProgressDialog();

                MySetListLogic logic = new MySetListLogic();
                // プッシュクイズ用のマイ学習データを取得
                logic.selectMySetForPushQuiz(this, pageNo,
                        new MySetListLogicModelCallback() {
                            @Override
                            public void showCallback(
                                    ArrayList<MySetModel> items,
                                    Integer pageNo, Boolean existsNextPage) {
                                // Page number and next-page flag are recorded before items are
                                // checked, so they update even when no items come back.
                                loadingFlag = false;
                                currentPageNo = pageNo;
                                PushQuizMySetListFragment.this.existsNextPage =
                                        existsNextPage;

                                // Null items mean there is nothing more to load: the footer is
                                // hidden, the refresh ends and dataList is left as it was.
                                if (items == null) {
                                    // アイテムが無くなったら追加読み込み中の「読み込み中」非表示
                                    invisibleFooter();
                                    ((PullToRefreshListView) getView().findViewById(
                                            R.id.content_setlist)).onRefreshComplete();
                                    activity.dismissProgressDialog();
                                } else {
                                    // 今回のAPI実行で追加データなし
                                    if (!existsNextPage) {
                                        // 「項目追加」を削除
                                        invisibleFooter();
                                    }

                                    // 新しい学習データを表示用リストに追加
                                    for (MySetModel model : items) {
                                        // Pages accumulate rather than replace each other: a page
                                        // 0 of 20 sets followed by a page 1 of 5 leaves 25 rows.
                                        dataList.add(model.contentModel);
                                    }

                                    // リフレッシュ完了
                                    PullToRefreshListView mPullRefreshListView =
                                            (PullToRefreshListView) getView()
                                                    .findViewById(
                                                            R.id.content_setlist);
                                    // Ends the pull-to-refresh state before the adapter redraws
                                    // the grown list.
                                    mPullRefreshListView.onRefreshComplete();

                                    getContentListAdapter()
                                            .notifyDataSetChanged();

                                    activity.dismissProgressDialog();

                                }
                            }
                        });
            }
        }
    }
}
