/*
 * A member row used for profile lists, class test entries and class rankings. It is built from one
 * inflated layout that subclasses can swap through getLayoutResId. Each configure method binds a
 * different model type to the same icon and text views.
 */
package net.calrovex.android.views.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassRankingModel;
import net.calrovex.android.logic.classroom.model.ClassTestEntryMemberModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ProfileListView extends LinearLayout {
    public ProfileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The constructor calls this overridable method, so a subclass override runs before the
        // subclass's own fields are initialised and must not depend on them.
        inflater.inflate(getLayoutResId(), this);
    }

    /**
     * Override to inflate a different layout. It must still contain the view IDs that the
     * configure methods look up.
     */
    protected int getLayoutResId() {
        return R.layout.profile_list_item_layout;
    }

    /**
     * Same binding as the clickable row: circle icon only for members that are not official
     * partners, plus nickname and the two counts.
     */
    public void configureCell(MemberModel model) {
        GZSmartImageView iconImageView = (GZSmartImageView) findViewById(R.id.iconImageView);
        TextView byNickNameTextView = (TextView) findViewById(R.id.byNickNameTextView);
        TextView creatorCardSetNumTextView = (TextView) findViewById(R.id.creatorCardSetNumTextView);
        TextView masterCardSetNumTextView = (TextView) findViewById(R.id.masterCardSetNumTextView);

        if (model != null && !model.officialPartnerFlg) {
            iconImageView.setDrawCircle(true);
        } else {
            iconImageView.setDrawCircle(false);
        }
        iconImageView.setImageUrl(model.iconUrl, R.drawable.bg_profile);
        byNickNameTextView.setText(model.nickName);

        creatorCardSetNumTextView.setText(getContext().getString(R.string.created_sets_text, model.cardSetNum));
        masterCardSetNumTextView.setText(getContext().getString(R.string.mastered_sets_text, model.studiedNum));
    }

    /**
     * Class test entries always get a circular icon, because this model is not checked for the
     * official-partner flag.
     */
    public void configureCell(ClassTestEntryMemberModel model) {
        GZSmartImageView iconImageView = (GZSmartImageView) findViewById(R.id.iconImageView);
        TextView byNickNameTextView = (TextView) findViewById(R.id.byNickNameTextView);
        TextView creatorCardSetNumTextView = (TextView) findViewById(R.id.creatorCardSetNumTextView);
        TextView masterCardSetNumTextView = (TextView) findViewById(R.id.masterCardSetNumTextView);

        iconImageView.setDrawCircle(true);
        iconImageView.setImageUrl(model.iconUrl, R.drawable.bg_profile);
        byNickNameTextView.setText(model.nickName);

        creatorCardSetNumTextView.setText(getContext().getString(R.string.created_sets_text, model.cardSetNum));
        masterCardSetNumTextView.setText(getContext().getString(R.string.mastered_sets_text, model.studiedNum));
    }

    /**
     * Ranking rows set only the icon and nickname. The two count views keep whatever text the
     * layout or an earlier bind left in them.
     */
    public void configureClassRankingCell(ClassRankingModel model) {
        GZSmartImageView iconImageView = (GZSmartImageView) findViewById(R.id.iconImageView);
        TextView byNickNameTextView = (TextView) findViewById(R.id.byNickNameTextView);
        TextView creatorCardSetNumTextView = (TextView) findViewById(R.id.creatorCardSetNumTextView);
        TextView masterCardSetNumTextView = (TextView) findViewById(R.id.masterCardSetNumTextView);

        iconImageView.setDrawCircle(true);
        iconImageView.setImageUrl(model.iconUrl, R.drawable.bg_profile);
        byNickNameTextView.setText(model.nickName);
    }
}
