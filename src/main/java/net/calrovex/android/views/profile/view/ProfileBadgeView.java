/*
 * Shows one badge as an image and a name, styled by whether the badge was acquired. A parent can
 * register a callback to learn which badge was tapped. The tap listener is attached once in the
 * constructor and reads the fields at click time, so setBadgeModel and setCallback may be called
 * in any order after construction.
 */
package net.calrovex.android.views.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ProfileBadgeView extends LinearLayout {

    /**
     * Implemented by the host to react to a tap on the badge image. The model passed is whatever
     * setBadgeModel last stored, or null if it was never called.
     */
    public interface ProfileBadgeViewCallback {
        public void profileBadgeViewClicked(BadgeModel badgeModel);

    }

    public ProfileBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_badge_layout, this);
        GZSmartImageView badgeImageView = (GZSmartImageView) findViewById(R.id.badgeImageView);
        badgeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback the tap is ignored.
                if (callback != null) {
                    callback.profileBadgeViewClicked(badgeModel);
                }
            }
        });
    }

    public void setCallback(ProfileBadgeViewCallback callback) {
        this.callback = callback;
    }

    ProfileBadgeViewCallback callback = null;

    BadgeModel badgeModel;

    /**
     * Rebinds the view in place, so a recycled view can be given another badge. The model must not
     * be null, because its fields are read directly.
     */
    public void setBadgeModel(BadgeModel badgeModel) {
        this.badgeModel = badgeModel;
        TextView badgeNameTextView = (TextView) findViewById(R.id.badgeNameTextView);
        GZSmartImageView badgeImageView = (GZSmartImageView) findViewById(R.id.badgeImageView);
        badgeNameTextView.setText(badgeModel.showBadgeName);
        String badgeUrl;
        // An acquired badge shows its real image with one text colour. Otherwise the blank image
        // and a second colour are used.
        if (badgeModel.acquired) {
            badgeUrl = badgeModel.badgeImageUrl;
            badgeNameTextView.setTextColor(getResources().getColor(R.color.Gzc11));
        } else {
            badgeUrl = badgeModel.blankBadgeImageUrl;
            badgeNameTextView.setTextColor(getResources().getColor(R.color.Blk4));
        }
        // The URL is adjusted to the image view's layout params before loading, and the
        // placeholder drawable shows until the image arrives.
        badgeImageView.setImageUrl(GZUrlUtil.convertImageUrl(badgeUrl, badgeImageView.getLayoutParams()), R.drawable.placeholder_bg);
    }
}
