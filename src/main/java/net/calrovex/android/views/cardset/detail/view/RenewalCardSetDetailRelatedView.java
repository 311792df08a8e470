/*
 * Renders a card set's related section: a list of up to 20 recommended card-set cells and one
 * suggested group. The constructor inflates the layout once, and a host then calls configureCell
 * with recommendations and configureOfficialGroupSuggestView with classrooms; both fill views from
 * that layout. Cell taps are forwarded to the listener stored by setOnItemClickListener, while a
 * group tap opens a detail screen directly.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.model.RecommendContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.classroom.ClassRoomDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment;
import net.calrovex.android.views.classroom.view.ClassRoomListView;
import net.calrovex.machoui.image.MachoCardImageView;

public class RenewalCardSetDetailRelatedView extends LinearLayout {

	/**
	 * Read inside each cell's click handler, not captured, so a listener set or replaced after
	 * configureCell still receives taps; while null, taps are ignored.
	 */
	AdapterView.OnItemClickListener onItemClickListener;

	public RenewalCardSetDetailRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_cardset_related_view, this);
		// Both areas start hidden so nothing shows until configureCell chooses between the list
		// and the empty message.
		this.findViewById(R.id.cardset_suggest_cards).setVisibility(View.GONE);
		this.findViewById(R.id.cardset_suggest_cards_no_entry).setVisibility(
				View.GONE);
	}

	public void configureCell(
			final ArrayList<RecommendContentModel> recommendContents) {

		final LinearLayout suggestArea = (LinearLayout) findViewById(R.id.cardset_suggest_cards);
		final View noEntry = findViewById(R.id.cardset_suggest_cards_no_entry);
		// Cleared first so a repeated configureCell call replaces the cells instead of appending
		// to them.
		suggestArea.removeAllViews();

		// Null means no data, so neither the list nor the empty message is shown; an empty list
		// instead shows the no-entry view.
		if (recommendContents == null) {
			suggestArea.setVisibility(View.GONE);
			noEntry.setVisibility(View.GONE);
			return;
		}

		if (recommendContents.isEmpty()) {
			suggestArea.setVisibility(View.GONE);
			noEntry.setVisibility(View.VISIBLE);
			return;
		}

		suggestArea.setVisibility(View.VISIBLE);
		noEntry.setVisibility(View.GONE);

		for (int i = 0; i < recommendContents.size(); i++) {
			// at most 20 cells are rendered
			if (i == 20) {
				break;
			}

			// Copied into a final local so each cell's click listener reports its own index, for
			// example 3 for the fourth cell.
			final int suggestCardPosition = i;
			final Object item = recommendContents.get(i);

			View cell = LayoutInflater.from(
					getContext()).inflate(R.layout.cardset_content_cell, suggestArea,
					false);

			// For a null element this check fails, and the cell is still added and clickable but
			// left unfilled.
			if (item instanceof RecommendContentModel) {
				final RecommendContentModel recommendContent = (RecommendContentModel) item;

				MachoCardImageView thumbnailView = (MachoCardImageView) cell
						.findViewById(R.id.content_thumbnail);
				TextView contentTitle = (TextView) cell.findViewById(R.id.titleTextView);
				TextView studiedNum = (TextView) cell.findViewById(R.id.studyCountTextView);

				String thumbnailUrl = GZUrlUtil.convertImageUrl(
						recommendContent.mainContentsImageUrl,
						thumbnailView.getLayoutParams());

				// サムネイル画像表示
				thumbnailView.setCardImage(Integer.valueOf(recommendContent.cardSetId.intValue()), recommendContent.isBundleType(),
						recommendContent.cardNum, thumbnailUrl);

				thumbnailView.setShowBadge(true);

				contentTitle.setText(recommendContent.name);
				studiedNum.setText(getContext()
						.getResources()
						.getString(R.string.set_studied_last100days,
								recommendContent.studiedNum));

				ImageView productCardImageView = (ImageView) cell
						.findViewById(R.id.badge_product);
				productCardImageView.setVisibility(View.GONE);

				ImageView endorsedCardImageView = (ImageView) cell
						.findViewById(R.id.badge_endorsed);
				endorsedCardImageView.setVisibility(View.GONE);

				// At most one badge shows: an item with both flags set shows only the product
				// badge.
				if (recommendContent.productFlg) {
					productCardImageView.setVisibility(View.VISIBLE);
				} else {
					if (recommendContent.endorsedFlg) {
						endorsedCardImageView.setVisibility(View.VISIBLE);
					}
				}
			}

			cell.setClickable(true);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View cell) {
					if (onItemClickListener != null) {
						// No AdapterView exists here, so the parent argument is null and the cell
						// index is passed as both position and id.
						onItemClickListener.onItemClick(null, cell,
								suggestCardPosition, suggestCardPosition);
					}
				}
			});
			suggestArea.addView(cell);
		}
	}

	public void configureOfficialGroupSuggestView(
			final ArrayList<ClassRoomModel> classRooms, final boolean isLogin) {
		LinearLayout groupSuggestArea = (LinearLayout) findViewById(R.id.official_group_suggest_area);
		// Null and empty lists are treated alike, and the whole group area is hidden.
		if (classRooms == null || classRooms.isEmpty()) {
			groupSuggestArea.setVisibility(View.GONE);
			return;
		} else {
			groupSuggestArea.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < classRooms.size(); i++) {
			if (i == 20) {
				break;
			}
			// Only the first classroom fills the single suggest_group view and sets the click
			// target; later entries are visited but not used.
			if (i == 0) {
				final ClassRoomModel classRoom = classRooms.get(i);

				ClassRoomListView groupListView = (ClassRoomListView) groupSuggestArea
						.findViewById(R.id.suggest_group);
				groupListView.configureContentCell(classRoom);
				// The listener sits on the whole area, not the list view, and a repeated call
				// replaces the earlier one.
				groupSuggestArea.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// When not logged in, the tap does nothing; otherwise the context must be
						// a GZBaseActivity or the cast throws.
						if (isLogin) {
							if (classRoom.isOfficial()) {
								// オフィシャルグループの場合はオフィシャルグループ画面へ遷移
								ClassRoomOfficialDetailFragment fragment = ClassRoomOfficialDetailFragment
										.newInstance(classRoom.classRoomId);
								((GZBaseActivity) getContext())
										.pushContent(fragment);
							} else {
								ClassRoomDetailFragment fragment = ClassRoomDetailFragment
										.newInstance(classRoom.classRoomId);
								((GZBaseActivity) getContext())
										.pushContent(fragment);
							}
						}
					}

				});

			}

		}
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
