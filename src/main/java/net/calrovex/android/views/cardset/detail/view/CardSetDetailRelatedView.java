/*
 * Shows a card set's related content: a titled column of recommended content rows and a card for
 * one suggested official group. configureRelatedView rebuilds the rows on each call and routes a
 * row tap to the listener stored by setOnItemClickListener. Each tap reads that field when it
 * happens, so the listener can be set before or after configuration.
 * configureOfficialGroupSuggestView fills the group card and opens the matching group detail
 * screen on the host GZBaseActivity.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.model.ContentDetailBaseModel;
import net.calrovex.android.logic.content.model.RecommendContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.classroom.ClassRoomDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment;
import net.calrovex.android.views.classroom.view.ClassRoomListView;

public class CardSetDetailRelatedView extends LinearLayout {
    /**
     * Read when a row is tapped; while it is null, taps are ignored.
     */
    AdapterView.OnItemClickListener onItemClickListener;

	public CardSetDetailRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cardset_detail_related_view, this);
	}

	/**
	 * model supplies only the nickname placed in the title.
	 */
	public void configureRelatedView(ContentDetailBaseModel model, ArrayList<RecommendContentModel> recommendContentModels) {
		TextView title = (TextView) findViewById(R.id.related_title_textView);
		title.setText(getContext().getString(R.string.cardset_detail_related_rel_title, model.nickName));

		LinearLayout related_linear = (LinearLayout) findViewById(R.id.related_linear);
		// Clearing first keeps repeated calls from stacking duplicate rows.
		related_linear.removeAllViews();

		if (recommendContentModels == null || recommendContentModels.isEmpty()) {
			title.setVisibility(View.GONE);
			related_linear.setVisibility(View.GONE);
			findViewById(R.id.related_empty_view).setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.VISIBLE);
			related_linear.setVisibility(View.VISIBLE);
			for (int i = 0; i < recommendContentModels.size(); i++) {
                final RecommendContentModel contentModel = recommendContentModels.get(i);
                final int position = i;

                // attachToRoot is false, so the row gets layout params from related_linear but is
                // added to it explicitly below.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.row_relate_content_cell, related_linear, false);

                GZSmartImageView content_icon = (GZSmartImageView) view.findViewById(R.id.thumbnailImageView);
                String iconUrl = GZUrlUtil.convertImageUrl(contentModel.mainContentsImageUrl, content_icon.getLayoutParams());
                content_icon.setImageUrl(iconUrl, R.drawable.layer2);

                TextView content_name = (TextView) view.findViewById(R.id.content_name_textView);
                content_name.setText(contentModel.name);

                TextView content_num = (TextView) view.findViewById(R.id.content_num_textView);
                // cardNum both picks the plural quantity form and is the number formatted into the
                // string.
                content_num.setText(getContext().getResources().getQuantityString(R.plurals.word_count_plurals, contentModel.cardNum, contentModel.cardNum));

                view.setClickable(true);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Imitates an AdapterView item click without a real adapter: parent is
                            // passed as null and the row index also serves as the id, so listeners
                            // must not rely on the parent.
                            onItemClickListener.onItemClick(null, v, position, position);
                        }
                    }
                });

                related_linear.addView(view);
			}
			View emptyView = findViewById(R.id.related_empty_view);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the first group in the list is shown and later entries are ignored; the whole group
	 * layout becomes the tap target.
	 */
	public void configureOfficialGroupSuggestView(ArrayList<ClassRoomModel> officialGroups) {
		LinearLayout officialGroupLayout = (LinearLayout) findViewById(R.id.official_group);

		if (officialGroups != null && !officialGroups.isEmpty()) {
			officialGroupLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < officialGroups.size(); i++) {
				if (i == 0) {
					final ClassRoomModel classRoomModel = officialGroups.get(i);
					ClassRoomListView classRoomListView = (ClassRoomListView) officialGroupLayout.findViewById(R.id.classRoom_listView);
					classRoomListView.configureContentCell(classRoomModel);
					officialGroupLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Official groups open ClassRoomOfficialDetailFragment and others open
							// ClassRoomDetailFragment, both keyed by classRoomId; the context must
							// be a GZBaseActivity.
							if (classRoomModel.isOfficial()) {
								ClassRoomOfficialDetailFragment classRoomOfficialDetailFragment = ClassRoomOfficialDetailFragment.newInstance(classRoomModel.classRoomId);
								((GZBaseActivity) getContext()).pushContent(classRoomOfficialDetailFragment);
							} else {
								ClassRoomDetailFragment classRoomDetailFragment = ClassRoomDetailFragment.newInstance(classRoomModel.classRoomId);
								((GZBaseActivity) getContext()).pushContent(classRoomDetailFragment);
							}
						}
					});
				}
			}
		} else {
			officialGroupLayout.setVisibility(View.GONE);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
	    onItemClickListener = listener;
    }
}
