/*
 * Shows a classroom's friends as a searchable list, lets the user send the class to each friend
 * once, and ends the list with a row that shares an invitation text through another app. onCreate
 * reads the ClassRoomModel from the arguments. onActivityCreated attaches the click handler and
 * adapter and fetches friends only when the lists do not exist yet, and the callback wraps each
 * fetched member as a row. dataList holds every fetched friend and filteredDataList holds those
 * matching the search; the adapter reads only the filtered list, and the filter replaces it on
 * each query. A sent row is marked done, which disables it and changes its status text.
 */
package net.calrovex.android.views.content.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.SendToFriendModel;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.ContentDetailLogic;
import net.calrovex.android.logic.member.MemberListLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.logic.share.ShareLogic.SnsShareType;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassSendToFriendFragment extends Fragment {
  /**
   * Copied from classRoomModel in onCreate and passed to both the friend fetch and each send.
   */
  Long classRoomId;
  ClassRoomModel classRoomModel;

	/**
	 * Every friend returned by the fetch, in response order; the filter always searches this full
	 * list, and getItemId reports positions in it.
	 */
	ArrayList<SendToFriendModel> dataList;
	/**
	 * Rows currently shown, always drawn from dataList; the adapter indexes only this list, and
	 * publishResults swaps in a new instance on each query.
	 */
	ArrayList<SendToFriendModel> filteredDataList;

  /**
   * Matched in onActivityResult to report share information when that request returns.
   */
  private static final int REQUEST_CODE_SHARE = 1;

	/**
	 * onCreate reads the model back from the "classRoomModel" argument and dereferences it at
	 * once, so the fragment must be created through this method.
	 */
	public static ClassSendToFriendFragment newInstance(ClassRoomModel classRoomModel) {
    ClassSendToFriendFragment fragment = new ClassSendToFriendFragment();

    Bundle args = new Bundle();
		args.putSerializable("classRoomModel", classRoomModel);
		
    fragment.setArguments(args);

    return fragment;
  }

	@Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

		this.classRoomModel = (ClassRoomModel)getArguments().getSerializable("classRoomModel");
		this.classRoomId = classRoomModel.classRoomId;

		setHasOptionsMenu(true); // オプションメニューを有効にする
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_class_sendtofriend, container, false);
    return view;
  }

  @SuppressLint("DefaultLocale")
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

		// When the fragment instance outlives its view, the lists already exist and are kept;
		// fetching again would append every friend a second time, because the callback only adds
		// to dataList.
		boolean fetchNewData = false;

		if (dataList == null) {
			dataList = new ArrayList<SendToFriendModel>();
			filteredDataList = new ArrayList<SendToFriendModel>();

			fetchNewData = true;
		}

    final ListView listView = (ListView)getView().findViewById(R.id.lv_classroom_members_list);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View childView, int position, long id) {
        ListView listView = (ListView)parent;
        // getItemAtPosition returns the adapter's getItem, which is null for the trailing invite
        // row, so a null model selects the share branch below.
        SendToFriendModel model = (SendToFriendModel)listView.getItemAtPosition(position);

        if (model != null) {
          // isEnabled already disables done rows; this check also stops a second send if a click
          // arrives anyway.
          if (model.done == false) {
            Long memberId = model.member.memberId;

            new ContentDetailLogic().sendGroupToFriend (ClassSendToFriendFragment.this, classRoomId, memberId);

            // Set straight after the send call without waiting for any result, so getView shows
            // the sent status and isEnabled disables the row after the refresh below.
            model.done = true;

            String message = getString(R.string.text_zukutta_done, model.member.nickName);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

            ((ListAdapter)listView.getAdapter()).notifyDataSetChanged();
          }

        } else {
          // アプリ招待リンクを作成
          GZGAIManager.sendAppView(Screen.INVITE_MEMBER);

          // The subject and body take the class title and the user's nickname, and the body
          // appends the invitation URL after a blank line.
          String subject = getString(R.string.label_class_teaching, classRoomModel.classTitle);
          String nickName = GZPreferenceManager.sharedManager().getNickName();

          String text = getString(R.string.label_regist_class, nickName, classRoomModel.classTitle);
          text += ("\n\n" + classRoomModel.invitationUrl);

          // An implicit ACTION_SEND with plain text lets the user choose any app that accepts
          // shared text.
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_SEND);
          intent.setType("text/plain");
          intent.putExtra(Intent.EXTRA_SUBJECT, subject);
          intent.putExtra(Intent.EXTRA_TEXT, text);

          startActivity(intent);
        }
			}
		});
		// The lists are created above, before the adapter is set, so getCount works; until the
		// fetch returns the list shows only the invite row, since 0 friends plus 1 gives 1.
		listView.setAdapter(new ListAdapter(this));

		if (fetchNewData)
			fetchFriendList();
  }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.classroom_members_list_menu, menu);

		SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.cmm_search));
    // 入力された文字列でニックネームを絞り込む
    searchView.setOnQueryTextListener(new OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens on each
        // change instead.
        return false;
      }
      @Override
      public boolean onQueryTextChange(String newText) {
        // The adapter is looked up through the view on every change, so this needs the fragment's
        // view to exist.
        ListView listView = (ListView)getView().findViewById(R.id.lv_classroom_members_list);
        ListAdapter listAdapter = (ListAdapter)listView.getAdapter();
        Filter filter = listAdapter.getFilter();
        filter.filter(newText);
        return false;
      }
    });
    searchView.setSubmitButtonEnabled(false);
	}

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the share request is handled; any other request code is passed over with no action.
    switch (requestCode) {
    case REQUEST_CODE_SHARE:
        GZShareManager.sendShareInformation(this, SnsShareType.CLASS_TEST_TROPHY);
      break;
    }
  }

	protected void fetchFriendList() {
		// The response arrives in the callback field below, which fills both lists.
		new MemberListLogic().selectFriendAllMembersForTestsInvite (this, this.classRoomId, callback);
	}

	private GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
      // parseResult returns one MemberModel per element of the "beans" array, in array order.
      ArrayList<MemberModel> memberList = parseResult(resultModel);

      for (MemberModel model : memberList) {
        SendToFriendModel stfModel = new SendToFriendModel();

        stfModel.member = model;

        dataList.add(stfModel);
      }

      // Shows every fetched friend; a query typed before the response is not reapplied to these
      // rows.
      filteredDataList.addAll(dataList);

      ListView listView = (ListView)getView().findViewById(R.id.lv_classroom_members_list);
      ListAdapter listAdapter = (ListAdapter)listView.getAdapter();

      // With n friends, getCount now returns n + 1, the last row still being the invite row.
      listAdapter.notifyDataSetChanged();
    }

    @Override
    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
      GZLog.d("apiAccessFailedCallback");

      // With a message, an error dialog is shown and popContent on the host activity runs when it
      // is dismissed; with no message, popContent runs at once.
      if (TextUtils.isEmpty(resultModel.message) == false) {
        AlertDialog alertDialog = GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            ((GZBaseActivity)getActivity()).popContent();
          }
        });
        alertDialog.show();

      } else {
        ((GZBaseActivity)getActivity()).popContent();
      }
    }
  };

	/**
	 * Returns null when resultMap is null, an empty list when "beans" is absent, and otherwise one
	 * model per bean, so a three-element array gives three models.
	 */
	final ArrayList<MemberModel> parseResult(GZJsonResultModel resultModel) {

    JSONObject redultMap = resultModel.resultMap;

		if (redultMap != null) {
			ArrayList<MemberModel> dataList = new ArrayList<MemberModel>();

			JSONArray beans = GZJSONObjectUtil.getJSONArray(redultMap, "beans");

      if (beans != null) {
        for (int index=0; index<beans.length(); index++) {
					MemberModel model  = MemberModel.initWithWebBean(beans.optJSONObject(index));
					dataList.add(model);
				}
			}

			return dataList;
		}

		return null;
	}

	/**
	 * Presents n filtered friends at positions 0 to n - 1 and one invite row at position n, for
	 * which getItem returns null.
	 */
	class ListAdapter extends BaseAdapter implements Filterable {
		private ListFilter filter;
		final ClassSendToFriendFragment fragment;

		ListAdapter(ClassSendToFriendFragment fragment) {
			filter = new ListFilter (this);

			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			// With 2 filtered friends this returns 3, and position 2 is the invite row.
			return fragment.filteredDataList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if (position < fragment.filteredDataList.size()) {
				return fragment.filteredDataList.get(position);
			}
			else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			SendToFriendModel item = (SendToFriendModel)getItem(position);

			// The id is the row's index in the full dataList, so it stays the same under
			// filtering: with dataList [A, B, C] and only C shown, position 0 has id 2, and the
			// invite row has id -1.
			return item != null ? fragment.dataList.indexOf(item) : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row may have been either kind, so each branch below resets the
			// background, thumbnail, name and status it uses.
			if (convertView == null) {
				convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.listrow_classroom_member, parent, false);
			}

      GZSmartImageView imgvThumbnail = (GZSmartImageView)convertView.findViewById(R.id.imgv_class_upd_member_icon);
      TextView tvName = (TextView)convertView.findViewById(R.id.tv_class_upd_member_name);
      TextView tvStatus = (TextView)convertView.findViewById(R.id.tv_class_upd_member_status);

			SendToFriendModel item = (SendToFriendModel)getItem(position);

			if (item != null) {
        convertView.setBackgroundResource(R.drawable.list_view_item_background_gray);

				imgvThumbnail.setVisibility(View.VISIBLE);
        imgvThumbnail.setDrawCircle(true);
				imgvThumbnail.setImageUrl(item.member.iconUrl, R.drawable.ic_member_std);

        tvName.setText(item.member.nickName);

        // Unsent friends get the theme colour and the send label; sent ones get the normal colour
        // and the done label.
        if (item.done == false) {
          tvStatus.setText(R.string.text_zukute);
          tvStatus.setTextColor(fragment.getResources().getColor(R.color.app_thema));
        }
				else {
          tvStatus.setText(R.string.text_zukutta);
					tvStatus.setTextColor(fragment.getResources().getColor(R.color.app_thema_normal));
				}
			}
			else {
        convertView.setBackgroundResource(R.drawable.list_view_item_background_gray_dk);

				// The image is also cleared so a recycled friend's icon cannot remain on the
				// invite row.
				imgvThumbnail.setVisibility(View.GONE);
        imgvThumbnail.setImage(null);

        tvName.setText(R.string.text_frined_add);
				tvStatus.setTextColor(fragment.getResources().getColor(R.color.app_thema));					
        tvStatus.setText(R.string.label_test_invite_link);
			}

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			SendToFriendModel item = (SendToFriendModel)getItem(position);

			// Friend rows are enabled only until sent; the invite row is always enabled.
			return item != null ? !item.done : true;
		}

		@Override
		public Filter getFilter() {
			return filter;
		}

		/**
		 * By the Filter contract, performFiltering runs on a worker thread and publishResults on
		 * the UI thread, so only publishResults writes the fragment's list.
		 */
		class ListFilter extends Filter {
			final ListAdapter adapter;

			ListFilter(ListAdapter adapter) {
				this.adapter = adapter;
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				// An empty query copies the whole of dataList rather than sharing it, so later
				// changes to the filtered list leave dataList alone.
				if (TextUtils.isEmpty(constraint)) {
					filterResults.values = new ArrayList<SendToFriendModel>(adapter.fragment.dataList);
					// Each count adds 1 for the invite row, matching getCount.
					filterResults.count = adapter.fragment.dataList.size() + 1;
				} else {
					ArrayList<SendToFriendModel> filterdDataList = new ArrayList<SendToFriendModel>();

					for (SendToFriendModel data : adapter.fragment.dataList) {
						// The match is a case-sensitive substring test: "abc" matches "xabcx" but
						// not "ABC", and a friend with an empty nickname never matches a non-empty
						// query.
						if (!TextUtils.isEmpty(data.member.nickName) &&
								data.member.nickName.contains(constraint)) {
							filterdDataList.add(data);
						}
					}

					filterResults.values = filterdDataList;
					filterResults.count = filterdDataList.size() + 1;
				}

				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the fragment's list reference, so the adapter reads the new rows on the
				// next refresh.
				adapter.fragment.filteredDataList = (ArrayList<SendToFriendModel>) results.values;

				if (results.count > 0) {
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetInvalidated();
				}
			}
		}
	}
}
