/*
 * Shows related content as rows inflated into a LinearLayout and reports row taps through an
 * AdapterView.OnItemClickListener. The constructor inflates the layout and hides the header, list
 * and empty layouts. configureRelatedView rebuilds all rows on each call. The listener is read
 * only when a row is tapped, so setOnItemClickListener may be called before or after configuring.
 */
package net.calrovex.android.views.browse.view;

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
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.machoui.image.MachoCardImageView;

public class LibraryTopCollectionView extends LinearLayout {

	/**
	 * Package-private and possibly null. Taps are ignored while it is null.
	 */
	AdapterView.OnItemClickListener onItemClickListener;
	public LibraryTopCollectionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.library_top_collection_view, this);

		// Nothing in this class makes the header visible again.
		findViewById(R.id.recommend_header_layout).setVisibility(View.GONE);
		findViewById(R.id.item_list_linearlayout).setVisibility(View.GONE);
		findViewById(R.id.item_list_empty_layout).setVisibility(View.GONE);
	}

	public void configureRelatedView(ArrayList<?> relatedContentModels) {
		LinearLayout listLayout = (LinearLayout) findViewById(R.id.item_list_linearlayout);
		View emptyLayout = findViewById(R.id.item_list_empty_layout);
		// Old rows are removed first so repeated calls do not stack rows.
		listLayout.removeAllViews();
		// null hides both the list and the empty layout, while an empty list shows the empty
		// layout.
		if (relatedContentModels == null) {
			listLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else if (relatedContentModels.isEmpty()) {
			listLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			int i=0;
			for (Object obj : relatedContentModels) {
				View itemView = LayoutInflater.from(getContext()).inflate(R.layout.library_top_collection_item, listLayout, false);
				// Elements that are not ContentModel still get a row with the layout's default
				// contents. They also take up a position, so positions always match list indexes.
				if (obj instanceof ContentModel) {
					ContentModel model = (ContentModel) obj;
					// Card Image
					MachoCardImageView cardImage = (MachoCardImageView) itemView.findViewById(R.id.list_item_cell_card_image);
					String imageUrl = GZUrlUtil.convertImageUrl(model.thumbnailImageUrl, cardImage.getLayoutParams());
					cardImage.setCardImage(Integer.valueOf(model.cardSetId.intValue()), model.isBundleType(), model.cardNum, imageUrl);
					cardImage.setShowBadge(true);
					// Name
					TextView nameLayout = (TextView) itemView.findViewById(R.id.layout_card_set_name);
					nameLayout.setText(model.cardSetName);
					// Studied Count
					TextView addOnTextLayout = (TextView) itemView.findViewById(R.id.layout_studied_num);
					addOnTextLayout.setText(getContext().getResources().getString(R.string.layout_studied_num, model.studiedNum));
					
					// Product Icon
					ImageView productIcon = (ImageView) itemView.findViewById(R.id.layout_product_icon);
					productIcon.setVisibility(View.GONE);
					ImageView endorsedIcon = (ImageView) itemView.findViewById(R.id.layout_endorsed_icon);
					endorsedIcon.setVisibility(View.GONE);
					if (model.productFlg) {
						productIcon.setVisibility(View.VISIBLE);
					} else if (model.endorsedFlg) {
						endorsedIcon.setVisibility(View.VISIBLE);
					}
				}
				
				itemView.setClickable(true);
				// Each row captures its own index. The callback passes a null parent and uses the
				// index as both position and id, so the third row reports 2 and 2.
				final int position = i;
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(null, v, position, position);
						}
					}
				});
				listLayout.addView(itemView);
				i++;
			}
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}
}
