/*
 * Shows a banner carousel: a ViewPager of BannerPagerFragment pages inside a layout whose height
 * follows the display width. With more than one banner the adapter reports twenty times as many
 * pages and maps each position back by modulo, and paging starts in the middle so the user can
 * swipe both ways. Auto-paging uses a one-shot Timer that posts updatePager to the UI-thread
 * handler after five seconds. Each smooth move reaches the SETTLING state, and the page listener
 * then schedules the next step, while a wrap to page 0 restarts the timer directly. currentPage is
 * shared between the listener and updatePager; taps and the close button stop the timer.
 */
package net.calrovex.android.views.dashboard;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZSizeUtil;
import net.calrovex.android.logic.dashboard_panel.model.BannerModel;
import net.calrovex.android.logic.quiz.model.CardSetBannerModel;

/**
 * バナー画像の表示
 */
public class BannerView extends LinearLayout{
    /**
     * MIN collapses the layout to zero height; MAX restores the height computed in the
     * constructor.
     */
    public enum BannerViewHeight {
        BANNER_VIEW_HEIGHT_MIN,
        BANNER_VIEW_HEIGHT_MAX,
    }
    ViewPager pager;
    ImageView closeButton;
    /**
     * At most one scheduled timer is kept; starting a new one cancels the previous one first.
     */
    private Timer autoPagingTimer;
    /**
     * The height from the width ratio, kept so that setViewHeight(MAX) can restore it after MIN.
     */
    private int viewHeight;
    /**
     * Null when a single-image or card-set overload is used.
     */
    private Long versionNo;
    /**
     * Setting false only skips making the button visible, so the layout's own visibility stays; it
     * must be set before configureView.
     */
    private boolean useCloseButton = true;
    // メインスレッド上にあるハンドラ（ここではUIスレッド）
    Handler handler = new Handler();

    class MyOnPageChangeListener extends SimpleOnPageChangeListener{

        final BannerView bannerView;

        MyOnPageChangeListener(BannerView bannerView) {
            super();
            this.bannerView = bannerView;
        }


        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // SETTLING is reached after a user fling and also after a smooth setCurrentItem from
            // updatePager. Recording the page and rescheduling here is what keeps auto-paging
            // running, because each Timer fires only once.
            if(state == ViewPager.SCROLL_STATE_SETTLING){

                // Keeps currentPage in step with manual swipes, so the next automatic step
                // continues from the page the user left.
                bannerView.currentPage = pager.getCurrentItem();

                bannerView.stopAutoPagingTimer();

                bannerView.startAutoPagingTimerWithTimeInterval();
            }
        }

    }

    class PagerAdapter extends FragmentPagerAdapter {

        final BannerView bannerView;
        private ArrayList<BannerModel> models;
        public PagerAdapter(BannerView bannerView, FragmentManager fm, FragmentActivity activity, ArrayList models) {
            super(fm);
            this.bannerView = bannerView;
            this.models = models;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions wrap over the banners. For example, with three banners position 31 gives
            // 31 % 3 = 1, the second banner.
            BannerModel bannerModel = models.get(position % models.size());
            BannerPagerFragment fragment = BannerPagerFragment.newInstance(bannerModel);
            fragment.setCallback(new BannerPagerFragment.BannerPagerCallback() {
                @Override
                public void bannerClicked(BannerModel bannerModel) {
                    // A tap ends auto-paging before the view's callback, if set, receives the
                    // model.
                    bannerView.stopAutoPagingTimer();
                  if (bannerView.mCallback != null) {
                    bannerView.mCallback.bannerClicked(bannerModel);
                  }
                }
            });
            return fragment;
        }

        @Override
        public int getCount() {
            // 2枚以上の場合はループ表示のため枚数の20倍のページを用意する
            if(models.size() > 1){
                // Three banners give 60 pages; one banner gives 1 page and an empty list gives 0.
                return models.size() * 20;
            }else{
                return models.size();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    public interface BannerViewCallback {
      public void bannerClicked(BannerModel model);
    }
    BannerViewCallback mCallback = null;
    public void setCallback(BannerViewCallback callback) {
      mCallback = callback;
    }

    int currentPage = 0;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's root child 0 of this view, which the
        // code below resizes.
        inflater.inflate(R.layout.dashboard_banner_view, this, true);

        View baseLayout = this.getChildAt(0);
        // 画面幅に合わせて高さを設定する
        if(baseLayout != null){
            ViewGroup.LayoutParams baselayoutParams = baseLayout.getLayoutParams();
            // The height is the ratio times the display width. With the ratio 130/320 and a width
            // of 1080, this gives 438.75, truncated to 438.
            baselayoutParams.height = (int)((getViewHeightRatio())
                                             * GZSizeUtil.getDisplayWidth(this.getContext()));
            viewHeight = baselayoutParams.height;

        }

        closeButton = (ImageView)findViewById(R.id.close_button);
    }

    /**
     * 画面幅に対する表示領域の高さの比率を返す
     *
     * @return double 比率
     */
    protected double getViewHeightRatio(){
        //魔数(magic numbers)を割合計算して排除
        return 130.0f/320.0f;
    }

    public void configureView(FragmentManager fragmentManager, FragmentActivity activity, ArrayList<BannerModel> models, Long versionNo)
    {

        // バージョンNoを格納
        this.versionNo = versionNo;


        pager = (ViewPager)findViewById(R.id.dashboard_banner_viewpager);
        // A new adapter is built on each call, replacing any earlier pages.
        pager.setAdapter(new PagerAdapter(this, fragmentManager, activity,  models));
        pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
        // With more than one banner, paging starts at half the page count. For three banners that
        // is 60 / 2 = 30, and 30 % 3 = 0 is the first banner; this holds for any count, since 20n
        // / 2 = 10n is a multiple of n. With one banner currentPage becomes 1.
        int pageCount = pager.getAdapter().getCount();

        // 初期のカレントページを中央にする
        currentPage = (pageCount > 1) ? pageCount / 2 : pageCount;


        pager.setCurrentItem(currentPage);




        // 非使用のレイアウトの場合、閉じるボタンは出さない
        if(useCloseButton){
            closeButton.setVisibility(View.VISIBLE);
        }

        // A single banner or none never starts auto-paging.
        if(pageCount > 1){
            startAutoPagingTimerWithTimeInterval();
        }
    }

    /**
     * 一つの画像だけの場合このメソッドを使う
     * @param fragmentManager
     * @param activity
     * @param imageUrl
     */
    public void configureView(FragmentManager fragmentManager, FragmentActivity activity, String imageUrl){
        // The single page has only an image URL, and versionNo is left null.
        BannerModel bannerModel = new BannerModel();
        bannerModel.imageUrl = imageUrl;

        ArrayList<BannerModel> models = new ArrayList<BannerModel>();
        models.add(bannerModel);

        // １枚のみの表示
        this.configureView(fragmentManager, activity, models, null);
    }

    /**
     * カードセットのバナーを表示する
     * @param fragmentManager
     * @param activity
     * @param cardSetBannerModel
     */
    public void configureView(FragmentManager fragmentManager, FragmentActivity activity, CardSetBannerModel cardSetBannerModel){

        BannerModel model = null;
        // A null model configures nothing, so the pager keeps its previous state.
        if(cardSetBannerModel != null){
            model = new BannerModel();
            model.imageUrl = cardSetBannerModel.bannerImageUrl;
            model.customUrl = cardSetBannerModel.customUrl;

            ArrayList<BannerModel> models = new ArrayList<BannerModel>();
            models.add(model);

            // 表示
            this.configureView(fragmentManager, activity, models, null);
        }


    }

    public void setCloseButtonOnClickListener(final View.OnClickListener listener){
        // The wrapper stops auto-paging before the given listener runs, and passes it closeButton
        // as the clicked view.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自動ページングタイマーを停止する
                stopAutoPagingTimer();
                listener.onClick(closeButton);
            }
        });
    }

    public void setUseCloseButton(boolean useCloseButton){
        this.useCloseButton = useCloseButton;
    }

    /**
     * バージョンNoを返す
     * @return バージョンNo
     */
    public Long getVersionNo(){
        return versionNo;
    }

    public void setViewHeight(BannerViewHeight height){
        View baseLayout = this.getChildAt(0);
        if(baseLayout != null){
            ViewGroup.LayoutParams baselayoutParams = baseLayout.getLayoutParams();
            // Any other value, including null, leaves the height as it is, but the params are
            // still set again below.
            if(height == BannerViewHeight.BANNER_VIEW_HEIGHT_MIN){
                // 表示しないようにする
                baselayoutParams.height = 0;
            }else if(height == BannerViewHeight.BANNER_VIEW_HEIGHT_MAX){
                // 表示するようにする
                baselayoutParams.height = viewHeight;
            }

            baseLayout.setLayoutParams(baselayoutParams);
        }
    }

    /**
     * タイマーを開始する
     */
    final void startAutoPagingTimerWithTimeInterval(){
        // Cancelling first ensures that only one pending step exists.
        this.stopAutoPagingTimer();
        autoPagingTimer = new Timer();
        // The task runs once after 5000 ms on the Timer's own thread, so the pager update is
        // posted to the handler created with the view.
        autoPagingTimer.schedule(new TimerTask(){
          public void run() {
            // 引数Runnableのrunメソッドがここで呼び出される
            handler.post(new Runnable(){
              public void run(){
                // ページングされる処理（５秒後に）
                updatePager();
              }
            });
          }
        }, 5000);
    }

    /**
     * 自動ページングのタイマーを停止する
     */
    public void stopAutoPagingTimer(){
        if(autoPagingTimer != null){
            autoPagingTimer.cancel();
            autoPagingTimer = null;
        }
    }

    /**
     * PagerView を更新する<br>
     * </br>できるだけ自動で、無限ページングを実行するためタイマーを利用する<br>
     * 手動でページングするとタイマーも再始動する<br>
     */
    final void updatePager(){
        // At the last page the pager jumps to page 0 without animation; for example, with three
        // banners it goes from 59 to 0. Any other page moves smoothly to the next one.
        int pageCount = ((PagerAdapter)pager.getAdapter()).getCount();

        // 最後のページに達した場合には、
        // 0ページに初期化する
        Boolean smoothFlag;
        if(currentPage == pageCount -1){
            currentPage = 0;
            smoothFlag = false;
        }else{
            currentPage++;
            smoothFlag = true;
        }
        pager.setCurrentItem(currentPage, smoothFlag);
        // A jump without animation does not pass through SETTLING, so the timer is restarted here.
        if(!smoothFlag){
            startAutoPagingTimerWithTimeInterval();
        }
    }

}
