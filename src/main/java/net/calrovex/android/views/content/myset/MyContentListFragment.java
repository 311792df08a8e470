/*
 * Shows one member's content sets as a paged pull-to-refresh list. The list's data comes from
 * MySetListLogic under the path "myset/content". The member id travels through the fragment
 * arguments: newInstance stores it and onCreateView copies it into the inherited memberId field.
 * fetchCardSet then uses that field for every request. loadingFlag is set before each request and
 * cleared in the callback, so only one request runs at a time. Each response appends its
 * contentModel entries to the shared dataList before the adapter is told to redraw.
 */
package net.calrovex.android.views.content.myset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.myset.MySetListLogic;
import net.calrovex.android.logic.myset.model.MySetListLogicModel.MySetListLogicModelCallback;
import net.calrovex.android.logic.myset.model.MySetModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.content.base.AbstractContentListFragment;

/**
 * マイカードセットのリストの表示
 */
public class MyContentListFragment extends AbstractContentListFragment{

    /**
     * A null memberId leaves the fragment without arguments, so onCreateView never assigns
     * memberId and the inherited value stays.
     */
    public static MyContentListFragment newInstance(Long memberId)
    {
        MyContentListFragment f = new MyContentListFragment();

        // 前の画面から渡したmemberIdを保持する
        if(memberId != null)
        {
            Bundle bundle = new Bundle();
            // The key must match the one read back in onCreateView.
            bundle.putLong("memberId", memberId);
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The base view is built first; memberId is only read afterwards from the arguments.
        View view =  super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        if(args != null)
        {
            // 新しく生成されたインスタンス（＝取り出されたインスタンス）に
            // 前の画面から渡したmemberIdを保持する
            this.memberId = args.getLong("memberId");
        }
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        GZGAIManager.sendAppView(Screen.PROFILE_LEARNING_SET_LIST);

        // The list shows its item-count text without an add button.
        ContentListView.ItemCountTextType tmpItemCountTextType = ContentListView.ItemCountTextType.TEXT_NO_ADD_BUTTON;
        getContentListAdapter().itemCountTextType = tmpItemCountTextType;
    }


    @Override
    protected String getSearchPath() {
        return "myset/content";
    }

    /**
     * contentを取得する．
     * @param nextPageNo 次のページNo
     */
    @Override
    protected void fetchCardSet(Integer nextPageNo){
        // Offline, no request is made; the pull-to-refresh spinner is ended so the list does not
        // stay in its refreshing state.
        if(!isReachable()){
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            ((PullToRefreshListView)getView().findViewById(R.id.content_list)).onRefreshComplete();
            return;
        }

        // Only a request for page 0 shows the footer, and this happens before the loadingFlag
        // check.
        if(nextPageNo == 0){
            // スクロール時、リストの一番下に出てくるテキスト
            visibleFooter();
        }

        // While a request is in flight, later calls return here; the flag is cleared only by the
        // callback.
        if(loadingFlag){
            return;
        }
        // ローディング中に、次のデータを読み込まないようにする
        loadingFlag = true;

        // The host activity must be a MainActivity, since its progress dialog is shown here and
        // dismissed in the callback.
        MainActivity activity = (MainActivity)getActivity();
        activity.showProgressDialog();

        MySetListLogic logic = new MySetListLogic();
        logic.selectMySet(this, getSearchPath(), memberId, nextPageNo,
                new MySetListLogicModelCallback() {
                    public void showCallback(ArrayList<MySetModel> responseModels, Integer currentPage, Boolean existsNextPage) {
                        // The flag is cleared before anything else, so a null response also allows
                        // the next fetch.
                        loadingFlag = false;

                        currentPageNo = currentPage;
                        MyContentListFragment.this.existsNextPage = existsNextPage;

                        // A null response ends the refresh and hides the footer and dialog, and
                        // leaves dataList unchanged.
                        if(responseModels == null){
                            invisibleFooter();
                            ((PullToRefreshListView)getView().findViewById(R.id.content_list)).onRefreshComplete();
                            activity.dismissProgressDialog();
                            return;
                        }

                        // 次のページがない場合フッターを非表示にする
                        if(!existsNextPage){
                            invisibleFooter();
                        }

                        // Models are appended, so dataList builds up across pages, and the
                        // empty-message check below counts every page loaded so far.
                        for (MySetModel model : responseModels) {
                            dataList.add(model.contentModel);
                        }

                        // メッセージの表示切替え
                        if(dataList.size() == 0){
                            nocontentsMessage.setVisibility(View.VISIBLE);
                        }else{
                            nocontentsMessage.setVisibility(View.GONE);
                        }

                        // 読み込み完了
                        ((PullToRefreshListView)getView().findViewById(R.id.content_list)).onRefreshComplete();
                        // 新規に内容が変更されたことを通知
                        getContentListAdapter().notifyDataSetChanged();
                        activity.dismissProgressDialog();
                    }
                });
    }
}
