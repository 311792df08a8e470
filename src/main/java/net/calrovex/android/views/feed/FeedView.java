/*
 * Renders one feed entry as a reusable list cell and turns taps on its parts into navigation or
 * like requests. configureCell must run before any listener fires, because it stores the model
 * that every inner listener reads and looks up the two like views that configureCellForLike
 * writes. Three string fields of the model decide the layout: the share format type shows or hides
 * the like bar, the format type picks attached, image or plain message handling, and the feed type
 * picks the thumbnail shape and the status badge. Callers that want to hear about like taps
 * register a FeedViewCallback through setCallBack.
 */
package net.calrovex.android.views.feed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.feed.FeedLogic;
import net.calrovex.android.logic.feed.model.FeedAttachedModel;
import net.calrovex.android.logic.feed.model.FeedModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.friend.OutSideFriendListFragment;

/**
 * フィードデータ.
 *
 */
public class FeedView extends FrameLayout {
	
	/** フィードモデル. */
	FeedModel feedModel;
	/** 親のフラグメント フィード単体の取得の時に使う. */
	Fragment fragment;
	/** フィードViewコールバック. */
	FeedViewCallback callback;

    /**
     * Kept as fields by configureCell so that configureCellForLike and the like listener can
     * redraw without another lookup; both are null until the first configureCell.
     */
    private ToggleButton mLikeIconBtn;
    private TextView mLikeCountTextView;
	
	/**
	 * Constructor.
	 * @param context コンテキスト
	 * @param fragment 親のフラグメント
	 * @param set 属性セット
	 */
	public FeedView(Context context, Fragment fragment, AttributeSet set) {
		super(context, set);
		this.fragment = fragment;
		
		// Inflating feed_view with this view as root attaches the cell's children directly under
		// this FrameLayout, which is why configureCell finds them with findViewById on itself.
		LayoutInflater.from(context).inflate(R.layout.feed_view, this);
	}

	/**
	 * フィードデータセット.
	 *
	 * @param model
	 */
	public void configureCell(final FeedModel model) {
		// Every child is looked up again on each bind; apart from the two like views the cell
		// keeps no references between binds.
		GZSmartImageView colorImg = (GZSmartImageView) findViewById(R.id.colorImg);
		GZSmartImageView attachedColorImg = (GZSmartImageView) findViewById(R.id.attached_colorImg);
		GZSmartImageView imageContent = (GZSmartImageView) findViewById(R.id.image_content);
		TextView feedStr = (TextView) findViewById(R.id.feedStr);
		TextView dateStr = (TextView) findViewById(R.id.dateStr);
		TextView attachedTitleStr = (TextView) findViewById(R.id.attached_title_str);
		RelativeLayout attachedContent = (RelativeLayout) findViewById(R.id.attached_content);
		FrameLayout imageHolder = (FrameLayout) findViewById(R.id.image_holder);
		LinearLayout like_holder = (LinearLayout)findViewById(R.id.like_holder);
		ImageView feed_status = (ImageView) findViewById(R.id.pro_status);
		mLikeCountTextView = (TextView)findViewById(R.id.likeCount);
    	mLikeIconBtn = (ToggleButton)findViewById(R.id.likeIconBtn);

		//フィードの殻を用意.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Only on API level 10 and below is the cell background painted with CGBgColor and the
			// lower-right block given a one-pixel margin on each side; newer releases keep the
			// layout's own styling.
			FrameLayout backgroundLayout =  (FrameLayout) findViewById(R.id.background);
			LinearLayout rightBottomLayout =  (LinearLayout) findViewById(R.id.right_bottom);
			backgroundLayout.setBackgroundColor(getResources().getColor(R.color.CGBgColor));
			
			ViewGroup.LayoutParams layoutParams = rightBottomLayout.getLayoutParams();
			// The cast requires right_bottom to sit inside a LinearLayout; any other parent type
			// would throw ClassCastException.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)layoutParams;
			linearParams.setMargins(1, 1, 1, 1);
			rightBottomLayout.setLayoutParams(linearParams);
        }
		
		// Resets each part that an earlier bind may have changed, because the adapter hands back
		// recycled cells; without it, an image item followed by a plain item would still show the
		// old image holder, like bar and badge.
		feed_status.setBackgroundResource(0);
		dateStr.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		attachedContent.setVisibility(View.GONE);
		imageHolder.setVisibility(View.GONE);
		like_holder.setVisibility(View.GONE);
		
        // Stored so that the click listeners and configureCellForLike all read the item most
        // recently bound to this cell.
        this.feedModel = model;
        
        LinearLayout feeds_messages = (LinearLayout) findViewById(R.id.feeds_messages);
        RelativeLayout attachedContentRelativeLayout = (RelativeLayout) findViewById(R.id.attached_content);
    	String imageUrl = null;
		// A null or empty thumbnail URL leaves imageUrl null so only the dummy drawable is shown;
		// otherwise GZUrlUtil adapts the URL to the image's layout params, with the dummy drawable
		// also passed to setImageUrl.
		if (!TextUtils.isEmpty(model.thumbnailUrl)) {
		    imageUrl = GZUrlUtil.convertImageUrl(model.thumbnailUrl, colorImg.getLayoutParams());
		}

        if (imageUrl != null) {
            colorImg.setImageUrl(imageUrl, R.drawable.dummy);
        } else {
            colorImg.setImageResource(R.drawable.dummy);
        }
        
        feedStr.setText(model.feed);
        dateStr.setText(model.showFeedTm);

        // A feedType of NOTIF draws the thumbnail unclipped and every other type draws it as a
        // circle; because equals is called on the fields, feedType, feedShareFormatType and
        // feedFormatType must all be non-null.
        if (model.feedType.equals("NOTIF")) {
        	colorImg.setDrawCircle(false);
        } else {
        	colorImg.setDrawCircle(true);
        }
        
        // フィードのタイプがイイネの場合
        if (model.feedShareFormatType.equals("LIKE")) {
        	// The like bar only appears for the LIKE share type, and each bind installs fresh
        	// listeners that replace the previous item's ones.
        	like_holder.setVisibility(LinearLayout.VISIBLE);
        	mLikeIconBtn.setOnClickListener(new OnLikeButtonClickListener());
        	mLikeCountTextView.setOnClickListener(new OnLikeCountClickListener());
        	configureCellForLike();
		}
        
        // 添付あり
        if (model.feedFormatType.equals("ATTACHED")) {
    		// For attachments the message area opens the friend list or profile, while the
    		// attached block opens the feed's customUrl.
    		attachedContentRelativeLayout.setVisibility(View.VISIBLE);
        	feeds_messages.setOnClickListener(new OnFeedMessageClickListener());
        	attachedContentRelativeLayout.setOnClickListener(new OnContentsClickListener());

        	String attachedImageUrl = null;
        	// For ATTACHED feeds the attached bean must be non-null, since its fields are read
        	// without a check.
        	FeedAttachedModel friendFeedAttachedWebBean = model.friendFeedAttachedWebBean;
	        if (!TextUtils.isEmpty(friendFeedAttachedWebBean.thumbnailUrl)) {
	        	attachedImageUrl = GZUrlUtil.convertImageUrl(friendFeedAttachedWebBean.thumbnailUrl, attachedColorImg.getLayoutParams());
			}
	        if (attachedImageUrl != null) {
	        	attachedColorImg.setImageUrl(attachedImageUrl);
	        } else {
	        	attachedColorImg.setImageUrl(null);
	        }
        	// A null title hides the attachment image and shows the no_attached_item text; an
        	// empty but non-null title still counts as present and keeps the image visible.
        	if(friendFeedAttachedWebBean.title != null) {
    			attachedTitleStr.setText(friendFeedAttachedWebBean.title);
    			attachedColorImg.setVisibility(View.VISIBLE);
	        } else {
	        	attachedTitleStr.setText(R.string.no_attached_item);
	        	attachedColorImg.setVisibility(View.GONE);
	        }
		} else if(model.feedFormatType.equals("IMAGE")) {
	        // For image feeds both the message area and the image open the same customUrl.
	        imageHolder.setVisibility(View.VISIBLE);

			feeds_messages.setOnClickListener(new OnContentsClickListener());
			imageHolder.setOnClickListener(new OnContentsClickListener());

        	// フィード添付画像用のURL判定.
            String feedImageUrl = null;
            if (!TextUtils.isEmpty(model.imageUrl)) {
            	feedImageUrl = GZUrlUtil.convertImageUrl(model.imageUrl, imageContent.getLayoutParams());
    		}

            if (feedImageUrl != null) {
                imageContent.setImageUrl(feedImageUrl, R.drawable.bana_image_bg);
            } else {
            	imageContent.setImageResource(R.drawable.bana_image_bg);
            }
		} else {
			// Plain feeds only make the message area clickable; the attached and image blocks stay
			// hidden from the reset above.
			feeds_messages.setOnClickListener(new OnFeedMessageClickListener());
		}
        
        // Three feedType values get their own badge drawable; any other value keeps the background
        // cleared to 0 by the reset above.
        if (model.feedType.equals("JNOFG")) {
        	feed_status.setBackgroundResource(R.drawable.bana_member);
        } else if (model.feedType.equals("LRNQZ")) {
        	feed_status.setBackgroundResource(R.drawable.bana_skill_up);
        } else if (model.feedType.equals("MSTCS")) {
        	feed_status.setBackgroundResource(R.drawable.bana_academic_up);
        }
	}
	
	/**
	 * Likeデータセット.
	 */
	final void configureCellForLike() {
        // Reads feedModel and mLikeIconBtn, so configureCell must have run first. Example: liked
        // with likeNum 3 gives a checked button, CGSubColor text, the on icon and the like_total
        // text formatted with 3.
        mLikeIconBtn.setChecked(feedModel.likedAlready);
        if (feedModel.likedAlready) {
            mLikeIconBtn.setTextColor(getResources().getColor(R.color.CGSubColor));
            mLikeIconBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_feed_like_on_inline, 0, 0, 0);
        } else {
            mLikeIconBtn.setTextColor(getResources().getColor(R.color.CGGrayColor));
            mLikeIconBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_feed_like_off_inline, 0, 0, 0);
        }
        // The like_total resource is used as a format string, and likeNum fills its placeholder.
        String likeCountStr = String.format(getContext().getString(R.string.like_total), feedModel.likeNum);
        mLikeCountTextView.setText(likeCountStr);
    }

	/**
	 * callBackSet.
	 * @param feedViewCallback
	 */
	void setCallBack(FeedViewCallback feedViewCallback) {
		// Only stored here; the like listeners read it when tapped and skip it when it is null.
		this.callback = feedViewCallback;
	}
	
	
	/***********************************
	 * 以下、インナークラス
	 ***********************************/

	/**
	 * 添付コンテンツ/イメージ画像クリック時のリスナ.
	 *
	 */
	class OnContentsClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			GZLog.d("OnContentsClick");
			
			// The click only navigates when customUrl is non-empty, and the host context must be a
			// MainActivity or the cast throws ClassCastException.
			String customUrl = feedModel.customUrl;
			if (!TextUtils.isEmpty(customUrl)) {
				MainActivity activity = (MainActivity) getContext();
				activity.handleCustomUrl(customUrl, true);
			}
		}
	}
	
	/**
	 * フィードメッセージ部分クリック時のリスナ.
	 *
	 */
	class OnFeedMessageClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			GZLog.d("OnFeedMessageClick");
			
			// A non-empty list of friend entries opens them as a detail list; otherwise the
			// profile URL is handled, and nothing happens when that URL is empty too.
			if (feedModel.friendFeedWebBeans != null && !feedModel.friendFeedWebBeans.isEmpty()) {
				FeedFriendDetailListFragment fragment = FeedFriendDetailListFragment.newInstance(feedModel.friendFeedWebBeans);
				if (fragment != null) {
				    GZBaseActivity activity = (GZBaseActivity)getContext();
				    activity.pushContent(fragment);
				}
			} else {
				String profileCustomUrl = feedModel.profileCustomUrl;
				if (!TextUtils.isEmpty(profileCustomUrl)) {
					MainActivity activity = (MainActivity) getContext();
					activity.handleCustomUrl(profileCustomUrl, true);
				}
			}
		}
	}
	
	/**
	 * イイネボタンクリック時のリスナー.
	 *
	 */
	class OnLikeButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
            GZLog.d("OnLikeButtonClick");
            // The toggle only runs when GZClickEventUtil.isClickEvent returns true; otherwise the
            // tap has no effect at all.
            if (GZClickEventUtil.isClickEvent()) {
                // The model is changed before the request is sent. Example: liked with likeNum 5
                // becomes unliked with 4 and sends an unlike; unliked with 5 becomes liked with 6
                // and sends a like.
                if (feedModel.likedAlready) {
                    // フラグ変更.
                    feedModel.likedAlready = false;
                    // 数を変更.
                    feedModel.likeNum = feedModel.likeNum - 1;

                    // **********************
                    // リクエスト実行(イイネをキャンセルする)
                    // **********************
                    final FeedLogic logic = new FeedLogic();
                    // The stored parent fragment and the feed's memberFeedId are passed to
                    // FeedLogic to identify the request.
                    logic.addFeedUnLike(fragment, feedModel.memberFeedId, new GZDataAccessBaseModel.Callback(){

                        @Override
                        public void apiAccessSuccessCallback(GZJsonResultModel result) {

                        }

                        @Override
                        public void apiAccessFailedCallback(GZJsonResultModel result) {

                        }
                    });
                } else {
                    // フラグ変更.
                    feedModel.likedAlready = true;
                    // 数を変更.
                    feedModel.likeNum = feedModel.likeNum + 1;

                    // **********************
                    // リクエスト実行(イイネする)
                    // **********************
                    final FeedLogic logic = new FeedLogic();
                    logic.addFeedLike(fragment, feedModel.memberFeedId, new GZDataAccessBaseModel.Callback(){

                        @Override
                        public void apiAccessSuccessCallback(GZJsonResultModel result) {

                        }

                        @Override
                        public void apiAccessFailedCallback(GZJsonResultModel result) {

                        }
                    });
                }
                // Redraws the button and count from the just-updated model, so the screen shows
                // the new state without waiting for a callback.
                configureCellForLike();
                
                // The callback is optional, and it is only told about the tap after the model and
                // the display have changed.
                if(callback != null) {
                	callback.likeClicked();
                }
            }
		}
	}
	
	/**
	 * イイネ数クリック時のリスナ. 
	 *
	 */
	class OnLikeCountClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			GZLog.d("OnLikeCountClick");
			
			// The callback hears about the tap before navigation; then an
			// OutSideFriendListFragment built from true and this feed's memberFeedId is pushed on
			// the GZBaseActivity host.
			if(callback != null) {
				callback.likeNumClicked();
			}
			OutSideFriendListFragment fragment = OutSideFriendListFragment.newInstance(true, feedModel.memberFeedId);
			if(fragment != null) {
				GZBaseActivity activity = (GZBaseActivity)getContext();
				activity.pushContent(fragment);
			}
		}
	}
	
	/**
	 * callBackインタフェース.
	 *
	 */
	public interface FeedViewCallback {
		/**
		 * Called after a like toggle has updated the model and redrawn the cell; likeNumClicked is
		 * called just before the list screen is pushed.
		 */
		void likeClicked();
		void likeNumClicked();
	}
}
