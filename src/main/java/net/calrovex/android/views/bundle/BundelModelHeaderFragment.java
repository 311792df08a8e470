/*
 * Provides a list header that inflates the feature header layout into itself. It shows its banner
 * image only when the given bundle model carries a banner URL.
 */
package net.calrovex.android.views.bundle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.calrovex.android.R;
import net.calrovex.android.logic.bundle.model.BundleModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class BundelModelHeaderFragment extends LinearLayout {

    public BundelModelHeaderFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_feature_header, this);
    }

    /**
     * Acts only when a first child exists, which the constructor's inflation supplies. A non-empty
     * banner URL is loaded and made visible, while a null or empty one sets the banner to GONE so
     * it takes up no space in the list.
     */
    public void setHeaderBundleModel(BundleModel bundleModel) {
        View headerFragmentView = this.getChildAt(0);
        if(headerFragmentView != null){
            GZSmartImageView bannerImageView = (GZSmartImageView)findViewById(R.id.banner_image);
            if(!TextUtils.isEmpty(bundleModel.bannerImageUrl)) {
                bannerImageView.setImageUrl(bundleModel.bannerImageUrl);
                bannerImageView.setVisibility(View.VISIBLE);
            } else {
                bannerImageView.setVisibility(View.GONE);
            }
        }
    }
}
