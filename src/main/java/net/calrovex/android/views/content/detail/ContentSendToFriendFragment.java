/*
 * Shows a searchable list of the user's friends so that a card set, identified by the id given to
 * newInstance, can be sent to each of them, with one extra last row that starts an invitation
 * share instead. onActivityCreated wires up the list and requests the friends once; the success
 * callback appends the parsed members to dataList and copies them into filteredDataList, which the
 * adapter displays. Typing in the options-menu search box runs the adapter's filter, which
 * rebuilds filteredDataList from dataList under the dataList lock. Tapping a friend sends the card
 * set and then disables that row; the share result comes back through onActivityResult.
 */
package net.calrovex.android.views.content.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.SendToFriendModel;
import net.calrovex.android.logic.content.ContentDetailLogic;
import net.calrovex.android.logic.member.MemberListLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.logic.share.ShareLogic;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentSendToFriendFragment extends Fragment {
    /**
     * Read back from the arguments in onCreate and passed with both the friend-list request and
     * every send; Bundle.getLong gives 0 if newInstance was handed null.
     */
    Long cardSetId;

    /**
     * Full list of fetched friends, and also the lock that the success callback and the filter
     * share. It stays null until the first onActivityCreated, so a recreated view on the same
     * instance reuses it instead of fetching again.
     */
    ArrayList<SendToFriendModel> dataList;
    /**
     * The rows the adapter actually shows; publishResults replaces it with a new list on every
     * query.
     */
    ArrayList<SendToFriendModel> filteredDataList;

    public static ContentSendToFriendFragment newInstance(Long cardSetId) {
        ContentSendToFriendFragment f = new ContentSendToFriendFragment();

        Bundle args = new Bundle();
        args.putSerializable("cardSetId", cardSetId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cardSetId = getArguments().getLong("cardSetId");

        // Without this, onCreateOptionsMenu is never called and the search box does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_content_send_to_friend, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GZGAIManager.sendAppView(GZGAIManager.Screen.CARD_SET_SEND_TO_FRIEND);
        GZMixpanelManager.track(GZMixpanelManager.Event.CARD_SET_DETAIL_SEND_PV);

        // True only when the lists are created here. The listener and adapter are attached every
        // time the view is built, but the fetch happens once per fragment instance.
        boolean initList = false;
        if (dataList == null) {
            dataList = new ArrayList<>();
            filteredDataList = new ArrayList<>();
            initList = true;
        }

        ListView friendListView = (ListView) getView().findViewById(R.id.lv_friends);

        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                // For the trailing invite row this is null, because getItem returns null past the
                // end of filteredDataList.
                SendToFriendModel model = (SendToFriendModel) listView.getItemAtPosition(position);

                if (model != null) {
                    // Rows already marked done are disabled by isEnabled; this return is a second
                    // guard against sending twice.
                    if (model.done) return;

                    // Send to this friend.
                    GZMixpanelManager.track(GZMixpanelManager.Event.SEND_CARD_SET_TO_FRIEND);

                    Long memberId = model.member.memberId;
                    ContentDetailLogic l = new ContentDetailLogic();
                    l.sendToFriend(ContentSendToFriendFragment.this, cardSetId, memberId);
                    // Setting done before the refresh below makes getView draw the done label and
                    // makes isEnabled disable the row.
                    model.done = true;

                    String text = getString(R.string.content_detail_send_to_friend_toast, model.member.nickName);
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

                    ((ListAdapter) listView.getAdapter()).notifyDataSetChanged();
                } else {
                    // Send invitation.
                    GZMixpanelManager.track(GZMixpanelManager.Event.FRIEND_INVITE_FROM_SEND);
                    // The result comes back to onActivityResult under this request code.
                    GZShareManager.startShareActivityForFriends(ContentSendToFriendFragment.this, REQUEST_CODE_SHARE);
                }
            }
        });

        // The adapter keeps a reference to this fragment and reads its current lists on each call,
        // so replacing filteredDataList is enough to change what it shows.
        friendListView.setAdapter(new ListAdapter(this));

        // Fetch list only once
        if (initList) fetchFriendList();
    }

    private static final int REQUEST_CODE_SHARE = 1;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.memberlist_option_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_edit);
        // The action view of menu_item_edit is used as the friend search box.
        SearchView updateView = (SearchView) MenuItemCompat.getActionView(menuItem);
        updateView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling; the submit button is also
                // disabled below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ListView lv = (ListView) getView().findViewById(R.id.lv_friends);
                Filterable adapter = (Filterable) lv.getAdapter();
                // Filters again on every keystroke. Empty text restores the full list.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        updateView.setSubmitButtonEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SHARE:
                // Runs for every result code, including a cancelled share.
                GZShareManager.sendShareInformation(this, ShareLogic.SnsShareType.FRIEND);
                break;
        }
    }

    // Data fetch
    private GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
        @Override
        public void apiAccessSuccessCallback(GZJsonResultModel model) {
            // Held while adding, so a filter running on its background thread never iterates
            // dataList during a change.
            synchronized (dataList) {
                for (MemberModel m : parseResult(model)) {
                    SendToFriendModel sendToFriendModel = new SendToFriendModel();
                    sendToFriendModel.member = m;
                    dataList.add(sendToFriendModel);
                }
            }

            // Runs after the lock is released and adds all of dataList; because the fetch runs
            // once, dataList held nothing before this call.
            filteredDataList.addAll(dataList);

            ListView convoListView = (ListView) getView().findViewById(R.id.lv_friends);
            ((BaseAdapter) convoListView.getAdapter()).notifyDataSetChanged();
        }

        @Override
        public void apiAccessFailedCallback(GZJsonResultModel model) {
            GZLog.d("apiAccessFailedCallback");

            // With a message, the error dialog is shown and the screen is popped when it is
            // dismissed; without one, the screen is popped at once.
            if (!TextUtils.isEmpty(model.message)) {
                AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(getActivity(), model.message);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((GZBaseActivity) getActivity()).popContent();
                    }
                });
                dialog.show();
            } else {
                ((GZBaseActivity) getActivity()).popContent();
            }
        }
    };

    protected void fetchFriendList() {
        MemberListLogic l = new MemberListLogic();
        l.selectFriendAllMembersForContentShare(ContentSendToFriendFragment.this, cardSetId, callback);
    }

    /**
     * Returns null when resultMap is null, an empty list when "beans" is absent, and otherwise one
     * MemberModel per array element, in order. A non-object element reaches initWithWebBean as
     * null from optJSONObject.
     */
    final ArrayList<MemberModel> parseResult(GZJsonResultModel resultModel) {
        JSONObject dic = resultModel.resultMap;

        ArrayList<MemberModel> list = null;
        if (dic != null) {

            list = new ArrayList<MemberModel>();

            JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(dic, "beans");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    MemberModel sdm = MemberModel.initWithWebBean(jsonObj);
                    list.add(sdm);
                }
            }

        }

        return list;
    }

    /**
     * Shows filteredDataList followed by one invite row, which has a null item.
     */
    class ListAdapter extends BaseAdapter implements Filterable {
        final ContentSendToFriendFragment fragment;

        ListAdapter(ContentSendToFriendFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // The +1 is the invite row. For example, 3 friends give 4 rows: positions 0–2 are
            // friends and position 3 is the invite.
            return fragment.filteredDataList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return i < fragment.filteredDataList.size() ? fragment.filteredDataList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            Object o = getItem(i);
            // The id is the index in the full dataList, so it stays the same across filtering. If
            // a query leaves only dataList[2], position 0 has id 2; the invite row has id -1.
            return o != null ? fragment.dataList.indexOf(o) : -1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views may have been the other kind of row, so each branch below sets the
            // background, icon, name and button again.
            if (view == null) {
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.listitem_friend_send_to, viewGroup, false);
            }

            GZSmartImageView icon = (GZSmartImageView) view.findViewById(R.id.iv_send_to_icon);
            TextView name = (TextView) view.findViewById(R.id.tv_send_to_name);
            TextView button = (TextView) view.findViewById(R.id.tv_send_to_button);

            SendToFriendModel d = (SendToFriendModel) getItem(i);
            if (d != null) {
                view.setBackgroundResource(R.drawable.item_disable_background);

                icon.setVisibility(View.VISIBLE);
                icon.setDrawCircle(true);
                // Falls back to people_default while loading or when there is no icon.
                icon.setImageUrl(d.member.iconUrl, R.drawable.people_default);

                name.setText(d.member.nickName);

                if (!d.done) {
                    button.setText(R.string.content_detail_send_to_friend_left);
                    button.setTextColor(fragment.getResources().getColor(R.color.theme_main_color));
                } else {
                    button.setText(R.string.content_detail_send_to_friend_done);
                    button.setTextColor(fragment.getResources().getColor(R.color.theme_d));
                }

            } else {
                view.setBackgroundResource(R.drawable.item_enable_background);

                icon.setVisibility(View.GONE);
                // Clears any friend image left on a recycled view.
                icon.setImage(null);

                name.setText(R.string.content_detail_send_to_friend_invite_text);
                button.setTextColor(fragment.getResources().getColor(R.color.theme_main_color));
                button.setText(R.string.action_friend_item_invite);
            }

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disable the row once the card set has been sent to this friend.
            Object o = getItem(position);
            // The invite row is always enabled; a friend row is enabled only until its send is
            // done.
            return o != null ? !((SendToFriendModel) o).done : true;
        }

        class ListFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this off the main thread, so dataList is read under its lock, which the
                // success callback also holds while it adds to the list.
                FilterResults results = new FilterResults();
                synchronized (fragment.dataList) {
                    // TextUtils.isEmpty also treats a null constraint as empty.
                    if (TextUtils.isEmpty(constraint)) {
                        results.values = new ArrayList<>(fragment.dataList);
                        // The count includes the invite row, so it is never 0 and publishResults
                        // always takes the notifyDataSetChanged branch.
                        results.count = fragment.dataList.size() + 1;
                    } else {
                        ArrayList<SendToFriendModel> filtered = new ArrayList<>();
                        for (SendToFriendModel f : fragment.dataList) {
                            // Case-sensitive substring match: "ka" matches "Takashi" but not
                            // "Kato". Friends with an empty nickname are left out of any non-empty
                            // query.
                            if (!TextUtils.isEmpty(f.member.nickName) && f.member.nickName.contains(constraint)) {
                                filtered.add(f);
                            }
                        }

                        results.values = filtered;
                        results.count = filtered.size() + 1;
                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls publishResults on the main thread, so the adapter's reads and this
                // swap happen on the same thread.
                fragment.filteredDataList = (ArrayList<SendToFriendModel>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * One Filter per adapter; each new filter request replaces the one still waiting in that
         * Filter's queue.
         */
        private ListFilter filter = new ListFilter();

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
