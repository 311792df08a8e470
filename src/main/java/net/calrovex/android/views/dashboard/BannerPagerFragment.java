/*
 * Shows one banner image as a page of a ViewPager and reports taps on it to a callback.
 * newInstance puts the BannerModel into the fragment arguments as a Serializable, and onCreateView
 * reads it back whenever the view is built. The callback is held only in a field and must be set
 * separately with setCallback.
 */
package net.calrovex.android.views.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calrovex.android.logic.dashboard_panel.model.BannerModel;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 * バナー画像を表示するためのFragment<br>
 * （viewPagerで利用するfragment）
 * バナーの画像がタップされた場合はコールバックに通知する
 */
public final class BannerPagerFragment extends Fragment{
    BannerModel bannerModel;
    /**
     * Stays null until setCallback is called; taps made before then are ignored.
     */
    BannerPagerCallback mCallback = null;
    public void setCallback(BannerPagerCallback callback) {
      mCallback = callback;
    }

    public static BannerPagerFragment newInstance(BannerModel bannerModel)
    {
        BannerPagerFragment bannerPagerFragment = new BannerPagerFragment();
        Bundle args = new Bundle();
        // The key must match the getSerializable call in onCreateView.
        args.putSerializable("bannerModel", bannerModel);
        bannerPagerFragment.setArguments(args);

        return bannerPagerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout layout = new LinearLayout(getActivity());
        // The wrapper fills the page and centres its single child.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);

        // newInstanceにて設定されたbundleを取り戻す．
        Bundle args = getArguments();
        if(args != null)
        {
            // The model is read again on every view creation, so the image and the tap callback
            // both use the model stored in the arguments.
            this.bannerModel = (BannerModel)args.getSerializable("bannerModel");
        }

        GZSmartImageView image = new GZSmartImageView(getActivity());
        image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the page on both axes without keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // 画像のURLを設定する
        image.setImageUrl(bannerModel.imageUrl);
        // クリックした場合の処理
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The callback receives the model this page was created with.
                    mCallback.bannerClicked(bannerModel);
                }
            }
        });
        layout.addView(image);
        return layout;
    }

    /**
     * Implemented by BannerView's adapter, which stops auto-paging and forwards the model.
     */
    public interface BannerPagerCallback {
      public void bannerClicked(BannerModel model);
    }

}
