/*
 * A checkable list row that shows a member's icon, nickname and created-set and mastered-set
 * counts. It uses the same layout and binding as the plain profile row, on a GZCheckedLayout base.
 */
package net.calrovex.android.views.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.drawer.GZCheckedLayout;

public class ProfileListClickableView extends GZCheckedLayout {
    public ProfileListClickableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_list_item_layout, this);

        // The selector background gives the row visual feedback when pressed or checked.
        setBackgroundResource(R.drawable.list_selector_bg);
    }

    public void configureCell(MemberModel model) {
        GZSmartImageView iconImageView = (GZSmartImageView) findViewById(R.id.iconImageView);
        TextView byNickNameTextView = (TextView) findViewById(R.id.byNickNameTextView);
        TextView creatorCardSetNumTextView = (TextView) findViewById(R.id.creatorCardSetNumTextView);
        TextView masterCardSetNumTextView = (TextView) findViewById(R.id.masterCardSetNumTextView);

        // The icon is drawn as a circle only for members that are not official partners.
        if (model != null && !model.officialPartnerFlg) {
            iconImageView.setDrawCircle(true);
        } else {
            iconImageView.setDrawCircle(false);
        }
        // The profile background drawable shows until the icon URL loads.
        iconImageView.setImageUrl(model.iconUrl, R.drawable.bg_profile);
        byNickNameTextView.setText(model.nickName);

        // Each count is formatted into its own string resource. For example, cardSetNum 5 goes
        // into the created-sets text and studiedNum into the mastered text.
        creatorCardSetNumTextView.setText(getContext().getString(R.string.created_sets_text, model.cardSetNum));
        masterCardSetNumTextView.setText(getContext().getString(R.string.mastered_sets_text, model.studiedNum));
    }
}
