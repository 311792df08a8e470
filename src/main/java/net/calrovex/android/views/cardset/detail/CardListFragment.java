/*
 * Shows the cards of one card set in a pull-to-refresh list. onCreate reads the set id from the
 * arguments, and onActivityCreated fills the adapter from the cached set's ad-free cards, or
 * fetches them when the shared cache has no entry. fetchCardSetList also runs on each pull. On
 * success it rebuilds the set's cards from the "cardWebBeans" JSON array, refills the adapter and
 * ends the refresh indicator. On failure it only ends the indicator.
 */
package net.calrovex.android.views.cardset.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.detail.CardSetDetailLogic;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.views.cardset.detail.adapter.CardListAdapter;

import org.json.JSONArray;

public class CardListFragment extends Fragment {

    private Long cardSetId;
    ArrayList<CardModel> cardModels;
    private PullToRefreshListView cardListView;
    CardListAdapter cardListAdapter;
    CardSetModel cardSetModel;

    /**
     * putLong takes a primitive long, so a null cardSetId throws NullPointerException during
     * unboxing.
     */
    public static CardListFragment newInstance(Long cardSetId) {
        CardListFragment fragment = new CardListFragment();
        Bundle args = new Bundle();
        args.putLong("cardSetId", cardSetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Without arguments cardSetId stays null, and that null is then used for both the
            // cache lookup and the fetch.
            cardSetId = args.getLong("cardSetId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null result means the set is not cached, which later picks the network path instead of
        // the cached cards.
        cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(cardSetId);
        boolean isCardSetEmpty = cardSetModel == null;

        // Keeps an existing list, so the refresh listener always has a non-null list to clear.
        if (cardModels == null) {
            cardModels = new ArrayList<>();

        }
        cardListView = (PullToRefreshListView)getView().findViewById(R.id.cardsLstView);
        cardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the backing list is cleared here; the adapter is emptied in the success
                // callback, so a failed refresh leaves the old cards on screen.
                cardModels.clear();
                fetchCardSetList();
            }
        });

        cardListAdapter = new CardListAdapter(getActivity(), this, true);
        cardListView.setAdapter(cardListAdapter);

        if (isCardSetEmpty) {
            fetchCardSetList();

        } else {
            // cardsWithoutAd can yield null, which is why the loop is guarded and the adapter then
            // stays empty.
            cardModels = cardSetModel.cardsWithoutAd();
            if (cardModels != null) {
                for (CardModel cardModel : cardModels) {
                    cardListAdapter.add(cardModel);
                }
            }
            // Runs even when nothing was added, so the list is redrawn in both cases.
            cardListAdapter.notifyDataSetChanged();
        }
    }

    final void fetchCardSetList() {
        // Shows the no-network dialog but does not return, so the request below is still sent.
        if(!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        }

        CardSetDetailLogic logic = new CardSetDetailLogic();
        logic.fetchCardList(this, cardSetId, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(jsonResultModel.resultMap, "cardWebBeans");
                // When the set was not cached, a bare model is created that holds only the fetched
                // cards.
                if (cardSetModel == null) {
                    cardSetModel = new CardSetModel();
                }
                // Replaces the set's whole card list with the parsed array, so any cached model is
                // updated in place.
                cardSetModel.cardModels = CardModel.arrayWithJSONArrayFromCardSetDetail(jsonArray);

                cardModels = cardSetModel.cardsWithoutAd();
                // Clearing before adding keeps a refresh from appending duplicates to the cards
                // already shown.
                cardListAdapter.clear();
                if (cardModels != null) {
                    for (CardModel cardModel : cardModels) {
                        cardListAdapter.add(cardModel);
                    }
                }

                cardListAdapter.notifyDataSetChanged();
                // Also runs after the first load from onActivityCreated, where no pull was in
                // progress.
                PullToRefreshListView refreshView = (PullToRefreshListView)getView().findViewById(R.id.cardsLstView);
                refreshView.onRefreshComplete();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                // Failure leaves both the model and the adapter untouched and only stops the
                // spinner.
                PullToRefreshListView refreshView = (PullToRefreshListView)getView().findViewById(R.id.cardsLstView);
                refreshView.onRefreshComplete();
            }
        });
    }
}
