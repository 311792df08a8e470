/*
 * Renders each official classroom as a list row with its icon, title, a content/member count
 * summary and, when enabled, a join/cancel button. A tap on the button calls ClassRoomEditLogic to
 * join the classroom or to remove the current member from it, passing the public fragment field.
 * On success the callback flips item.isJoined and restyles the button through a posted Runnable,
 * which skips the restyle if the button's tag no longer holds that item. On failure an alert shows
 * the server message when there is one. The same cyan-stroke styling is written out in getView and
 * in both success callbacks, so a change to one must be made in all three.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ClassRoomOfficialListAdapter extends ArrayAdapter<ClassRoomModel>{

	/**
	 * Kept from the constructor, but getView and the callbacks read the context through
	 * getContext() instead.
	 */
	private final Context context;
	/**
	 * Fixed for the adapter's lifetime and unboxed in getView, so every row either shows the
	 * button or hides it.
	 */
	private Boolean isShowEntryButton;
	private View convertView;
	/**
	 * Same list handed to ArrayAdapter, whose getItem reads rows from it.
	 */
	List<ClassRoomModel> dataList;
	/**
	 * Passed to every ClassRoomEditLogic call; the constructor does not set it, so it stays null
	 * until assigned from outside.
	 */
	public Fragment fragment;
	
	
	/**
	 * textViewResourceId only reaches ArrayAdapter; getView inflates its own cell layout.
	 */
	public ClassRoomOfficialListAdapter(Context context, int textViewResourceId, List<ClassRoomModel> dataList, Boolean isShowEntryButton) {
		super(context, textViewResourceId, dataList);
		this.context = context;
		this.isShowEntryButton = isShowEntryButton;
		this.dataList = dataList;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//キャッシュの有無で場合分けして、キャッシュが無い場合だけViewのインスタンス化を行い
		//View内のプロパティ設定を行う
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.classroom_official_class_list_cell, null);
		}
		this.convertView = convertView; 
		
		GZSmartImageView classIconImageView = (GZSmartImageView) convertView.findViewById(R.id.class_room_class_icon_image_view);
		GZSmartImageView badgeImageView = (GZSmartImageView) convertView.findViewById(R.id.class_room_class_badge_image_view);
		TextView classRoomTitleLabel = (TextView) convertView.findViewById(R.id.class_room_class_title_label);
		TextView classCountInfoLabel = (TextView) convertView.findViewById(R.id.class_room_class_count_label);
		

        final ClassRoomModel item = getItem(position);
    	// default_class_logo is passed along with the converted URL as the image resource for the
    	// icon view.
    	classIconImageView.setImageUrl(GZUrlUtil.convertImageUrl(item.classIconImageUrl, classIconImageView.getLayoutParams()),
    			R.drawable.default_class_logo);
    	
    	// Set on every bind; nothing in this adapter hides the badge.
    	badgeImageView.setVisibility(View.VISIBLE);
    	
        classRoomTitleLabel.setText(item.classTitle);
		
        Resources res = getContext().getResources();
		// Each plural form is chosen by intValue of the Long count, and the Long itself fills the
		// format argument, e.g. 1 content and 5 members pick the singular content phrase and the
		// plural member phrase.
		classCountInfoLabel.setText(res.getString(R.string.my_class_room_info,
								                res.getQuantityString(R.plurals.my_class_room_content, item.classRoomContentsNum.intValue(), item.classRoomContentsNum),
								                res.getQuantityString(R.plurals.my_class_room_member, item.classRoomMemberNum.intValue(), item.classRoomMemberNum)));
	
   		final Button button = (Button)convertView.findViewById(R.id.mainActionButton);
   		// Reset on every bind and hidden again below when the entry button is off.
   		button.setVisibility(View.VISIBLE);
   		// Marks which item the button currently shows, so a late reply can tell if the cell was reused.
   		button.setTag(item);

   		// Joined rows get a white fill, cyan text and the cancel label; others get a cyan fill,
   		// white text and the join label.
   		if(isShowEntryButton){
	   		GradientDrawable radius = new GradientDrawable();
			radius.setCornerRadius(4);
			radius.setStroke(2, Color.argb(255, 60, 195, 209));
			
	   		if(item.isJoined){
	       		radius.setColor(Color.argb(255, 255, 255, 255));
	        	button.setTextColor(Color.argb(255, 60, 195, 209));
	            button.setText(R.string.cancel_button);
	   		}else{
	   			radius.setColor(Color.argb(255, 60, 195, 209));
	        	button.setTextColor(Color.argb(255, 255, 255, 255));
	        	button.setText(R.string.join_button);

	   		}
	        // setBackground only exists from JELLY_BEAN on, so older devices use
	        // setBackgroundDrawable.
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	button.setBackground(radius);
	        } else { 
	        	button.setBackgroundDrawable(radius);
	        }

   		}else{
   			button.setVisibility(View.GONE);
   		}
		
		// Final copy so the callbacks can post the restyle onto this row's view.
		final View contentView = convertView;
		// A new listener replaces the old one on every bind, so it always captures the item now
		// shown; it is attached even when the button is GONE.
		button.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		
		    	// The action follows the model's isJoined at click time, not the button's label.
		    	if(item.isJoined){
		    		List<Long> memberList;
		        	memberList = new ArrayList<Long>();
		        	// The removal list holds only the signed-in member's id from preferences.
		        	memberList.add(GZPreferenceManager.sharedManager().getMemberId());
		        	new ClassRoomEditLogic().removeMembers(fragment, item.classRoomId, memberList, new Callback(){

		    			@Override
		    			public void apiAccessSuccessCallback( GZJsonResultModel result ) {
		    				// The model is updated before the post, so even if the row was
		    				// recycled, a later bind of this item shows the new state.
		    				item.isJoined = false;
		    		   		contentView.post(new Runnable() {
		    		            @Override
		    		            public void run() {
		    		            	if(button.getTag() != item){
		    		            		return;
		    		            	}

		    		        		GradientDrawable radius = new GradientDrawable();
		    		        		radius.setCornerRadius(4);
		    		        		radius.setStroke(2, Color.argb(255, 60, 195, 209));
		    		        		radius.setColor(Color.argb(255, 60, 195, 209));

		    		        		button.setTextColor(Color.argb(255, 255, 255, 255));
		    		            	button.setText(R.string.join_button);

		    		        		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
		    		        			button.setBackground(radius);
		    		                } else { 
		    		                	button.setBackgroundDrawable(radius);
		    		                }
		    		            	
		    		            }
		    		        });
		    			}

		    			@Override
		    			public void apiAccessFailedCallback( GZJsonResultModel result ) {
		    				// A failure with a null or empty message shows nothing.
		    				if ( !TextUtils.isEmpty( result.message ) )   {
		        				GZAlertDialogUtil.createErrorMessage( ClassRoomOfficialListAdapter.this.getContext(),result.message).show();
		    				}
		    			}
		    			});						

		    	}else{
		    		ClassRoomEditLogic classRoomLogic = new ClassRoomEditLogic();
		    		classRoomLogic.joinToClassRoom(fragment, item.classRoomId, new Callback(){

						@Override
						public void apiAccessSuccessCallback(GZJsonResultModel result) {
							
				    		// Tracked only after the join succeeds.
				    		GZMixpanelManager.track(Event.OFFICIAL_CLASS_LIST_JOIN);

							
							// Updated outside the Runnable so the model stays correct even when
							// the tag check below skips the restyle.
							item.isJoined = true;
							
				    		contentView.post(new Runnable() {
				    	            @Override
				    	            public void run() {
				    	            	if(button.getTag() != item){
				    	            		return;
				    	            	}
		
				    	        		GradientDrawable radius = new GradientDrawable();
				    	        		radius.setCornerRadius(4);
				    	        		radius.setStroke(2, Color.argb(255, 60, 195, 209));
				    	        		radius.setColor(Color.argb(255, 255, 255, 255));
				    	        		button.setTextColor(Color.argb(255, 60, 195, 209));
				    	            	button.setText(R.string.cancel_button);
		
				    	        		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				    	        			button.setBackground(radius);
				    	                } else { 
				    	                	button.setBackgroundDrawable(radius);
				    	                }
				    	            	
				    	            }
				    	        });
			    			
						}

						@Override
						public void apiAccessFailedCallback(GZJsonResultModel result) {
							if ( !TextUtils.isEmpty( result.message ) )   {
								GZAlertDialogUtil.createErrorMessage( ClassRoomOfficialListAdapter.this.getContext(),result.message).show();
							}
							
						}});
		    	}
		    }
		});
		
		return convertView;
	}


}
