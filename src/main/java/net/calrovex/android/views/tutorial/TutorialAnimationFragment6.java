/*
 * Plays one tutorial page's animation as a chain of steps, each started from the end of the step
 * before. The main text fades in, then the sub text. Then seven bars grow upward with staggered
 * delays. When the second bar finishes, a dotted line fades in, and when that ends a white line
 * fades in, an outline pops in with a bounce, and the next button is enabled and fades in.
 * onCreateView must run before startAnimation, because it looks up every view and collapses the
 * bars and the outline to zero size, and the chain reads those fields.
 */
package net.calrovex.android.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 * Each view field is filled only in onCreateView. The callback is set only through newInstance, so
 * an instance built with the empty constructor has a null callback, which the click handler checks
 * for.
 */
public class TutorialAnimationFragment6 extends Fragment {
	/**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private TextView numberText;
	private TextView mainText;
	private TextView subText;
	/**
	 * Images revealed by the chain: the white line and dots line fade in by alpha, and the outline
	 * scales up from zero.
	 */
	private GZSmartImageView graphWhiteLine;
	private GZSmartImageView dotsLine;
	private GZSmartImageView outLine;
	/**
	 * The seven bars start with a layout height of 0 and are grown upward by displayBar1 to
	 * displayBar7, each to its own dp height.
	 */
	private GZSmartImageView bar1;
	private GZSmartImageView bar2;
	private GZSmartImageView bar3;
	private GZSmartImageView bar4;
	private GZSmartImageView bar5;
	private GZSmartImageView bar6;
	private GZSmartImageView bar7;
	private Button nextButton;
	private Typeface fontRegular;
	private Typeface fontMedium;
	private Typeface fontBold;
	/**
	 * Called by the next button's click handler once the button is enabled at the end of the
	 * chain; it may be null.
	 */
	public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;
	/**
	 * Stores the section number in the arguments bundle and attaches the callback directly to the
	 * new instance rather than through the bundle.
	 */
	public static TutorialAnimationFragment6 newInstance(int sectionNumber, TutorialAnimationFragmentCallBack callback) {
		TutorialAnimationFragment6 fragment = new TutorialAnimationFragment6();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		fragment.mAnimationFragmentCallBack = callback;
		return fragment;
	}
	public TutorialAnimationFragment6() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	/**
	 * Kept so that dpToPx can read display metrics and the bar update listeners can look their bar
	 * up on every frame.
	 */
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    rootView = inflater.inflate(
	    		R.layout.fragment_tutorial_animation_6, container, false);
	    
		// The fonts are loaded from the activity's assets each time the view is created, so the
		// fragment must be attached to an activity at this point.
		this.fontRegular = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");
		this.fontMedium = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/mplus-1c-medium.ttf");
		this.fontBold = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/mplus-1c-bold.ttf");
		
		numberText = (TextView)rootView.findViewById(R.id.number_text);
		numberText.setTypeface(fontBold);
		mainText = (TextView)rootView.findViewById(R.id.main_text);
		mainText.setTypeface(fontRegular);
		subText = (TextView)rootView.findViewById(R.id.sub_text);
		subText.setTypeface(fontRegular);
		
		graphWhiteLine = (GZSmartImageView) rootView.findViewById(R.id.white_line_17);
		dotsLine = (GZSmartImageView) rootView.findViewById(R.id.dots_line_5);
		outLine = (GZSmartImageView) rootView.findViewById(R.id.out_line_1);
		// Scale 0 hides the outline until displayOutLine scales it up from 0.
		outLine.setScaleX(0);
		outLine.setScaleY(0);
		bar1 = (GZSmartImageView) rootView.findViewById(R.id.line_1);
		// With height 0, each bar's top equals its bottom after layout, which is the start value
		// the bar animators raise the top from.
		LayoutParams params = bar1.getLayoutParams();
		params.height = 0;
		bar1.setLayoutParams(params);
		bar2 = (GZSmartImageView) rootView.findViewById(R.id.line_2);
		params = bar2.getLayoutParams();
		params.height = 0;
		bar2.setLayoutParams(params);
		bar3 = (GZSmartImageView) rootView.findViewById(R.id.line_3);
		params = bar3.getLayoutParams();
		params.height = 0;
		bar3.setLayoutParams(params);
		bar4 = (GZSmartImageView) rootView.findViewById(R.id.line_4);
		params = bar4.getLayoutParams();
		params.height = 0;
		bar4.setLayoutParams(params);
		bar5 = (GZSmartImageView) rootView.findViewById(R.id.line_5);
		params = bar5.getLayoutParams();
		params.height = 0;
		bar5.setLayoutParams(params);
		bar6 = (GZSmartImageView) rootView.findViewById(R.id.line_6);
		params = bar6.getLayoutParams();
		params.height = 0;
		bar6.setLayoutParams(params);
		bar7 = (GZSmartImageView) rootView.findViewById(R.id.line_7);
		params = bar7.getLayoutParams();
		params.height = 0;
		bar7.setLayoutParams(params);
		
		
		nextButton = (Button)rootView.findViewById(R.id.tutorial_common_next);
		nextButton.setTypeface(fontMedium);
		// Stays disabled until displayNextButton runs at the end of the chain, so the callback
		// cannot fire before the animation finishes.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAnimationFragmentCallBack != null) {
					mAnimationFragmentCallBack.onAnimationEnd();
				}
			}
		});
	    return rootView;
	}
	
	/**
	 * Public entry point that starts the whole chain; calling it before onCreateView would find
	 * null view fields.
	 */
	public void startAnimation() {
		this.displayMainTextAnimation();
	}
	
	private void displayMainTextAnimation() {
		ObjectAnimator mainTextAnimation = ObjectAnimator.ofFloat(mainText, "alpha", 0.0f, 1.0f);
		// With a 500 ms delay and a 500 ms fade, the main text is fully opaque 1000 ms after
		// startAnimation.
		mainTextAnimation.setStartDelay(500);
		mainTextAnimation.setDuration(500);
		mainTextAnimation.start();
		// The listener is added right after start, but the end event comes later on the UI thread,
		// so displaySubText still runs.
		mainTextAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {	
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				displaySubText();
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
	}
	
	public void displaySubText() {
		// Fades only to 0.8 alpha, leaving the sub text slightly translucent.
		ObjectAnimator subTextAnimation = ObjectAnimator.ofFloat(subText, "alpha", 0.0f, 0.8f);
		subTextAnimation.setDuration(500);
		subTextAnimation.start();
		subTextAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {	
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				// All seven bar animators start at once, but their start delays rise from 500 to
				// 1100 ms in 100 ms steps, so bar1 to bar7 begin growing one after another.
				displayBar1();
				displayBar2();
				displayBar3();
				displayBar4();
				displayBar5();
				displayBar6();
				displayBar7();
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
	}
	
	/**
	 * Scales by the horizontal physical dpi rather than the logical density. For example, with
	 * xdpi 320, 45 dp becomes round(45 × 320 / 160) = 90 px.
	 */
	public int dpToPx(int dp) {
	    float displayMetricsXDpi = rootView.getResources().getDisplayMetrics().xdpi;
	    int px = Math.round(dp * (displayMetricsXDpi / DisplayMetrics.DENSITY_DEFAULT));       
	    return px;
	}
	
	final void displayBar1() {
		// Animates the top edge from its current value up by the bar's height in pixels. If bar1's
		// top is 500 and dpToPx(45) gives 90, the top moves from 500 to 410.
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", bar1.getTop(), bar1.getTop()-dpToPx(45));
		ValueAnimator bar1Animation = ValueAnimator.ofPropertyValuesHolder(top);
		bar1Animation.setDuration(500);
		bar1Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	       @Override
	       public void onAnimationUpdate(ValueAnimator animation) {
	    	   // Setting the top moves the drawn edge immediately, and recomputing the layout
	    	   // height from the fixed bottom keeps that height on the next layout pass. This
	    	   // makes the bar grow upward while its base stays put.
	    	   GZSmartImageView bar = (GZSmartImageView) rootView.findViewById(R.id.line_1);
	    	   int animatedValue = (Integer)animation.getAnimatedValue("top");
	    	   bar.setTop(animatedValue);
	    	   LayoutParams params = bar.getLayoutParams();
	           params.height = bar.getBottom() - animatedValue;
	           bar.setLayoutParams(params);
	       }
		});
		bar1Animation.setStartDelay(500);
		bar1Animation.start();
	}
	
	final void displayBar2() {
		// Bar2 rises 90 dp after a 600 ms delay. It is the only bar whose end drives the chain
		// onward, 1100 ms after the sub text finishes.
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", bar2.getTop(), bar2.getTop()-dpToPx(90));
		ValueAnimator bar2Animation = ValueAnimator.ofPropertyValuesHolder(top);
		bar2Animation.setDuration(500);
		bar2Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	       @Override
	       public void onAnimationUpdate(ValueAnimator animation) {
	    	   GZSmartImageView bar = (GZSmartImageView) rootView.findViewById(R.id.line_2);
	    	   int animatedValue = (Integer)animation.getAnimatedValue("top");
	    	   bar.setTop(animatedValue);
	    	   LayoutParams params = bar.getLayoutParams();
	           params.height = bar.getBottom() - animatedValue;
	           bar.setLayoutParams(params);
	       }
		});
		// Because the dots line waits only for bar2, bars 3 to 7 are still growing when it starts.
		bar2Animation.setStartDelay(600);
		bar2Animation.start();
		bar2Animation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {	
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				// Hands off to the dotted line; the remaining steps hang off that animation's end.
				displayDotsLine();
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
	}
	
	final void displayBar3() {
		// Bar3 rises 60 dp and starts 700 ms after the sub text finishes.
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", bar3.getTop(), bar3.getTop()-dpToPx(60));
		ValueAnimator bar3Animation = ValueAnimator.ofPropertyValuesHolder(top);
		bar3Animation.setDuration(500);
		bar3Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	       @Override
	       public void onAnimationUpdate(ValueAnimator animation) {
	    	   GZSmartImageView bar = (GZSmartImageView) rootView.findViewById(R.id.line_3);
	    	   int animatedValue = (Integer)animation.getAnimatedValue("top");
	    	   bar.setTop(animatedValue);
	    	   LayoutParams params = bar.getLayoutParams();
	           params.height = bar.getBottom() - animatedValue;
	           bar.setLayoutParams(params);
	       }
		});
		bar3Animation.setStartDelay(700);
		bar3Animation.start();
	}
	
	final void displayBar4() {
		// Bar4 is the tallest at 120 dp and starts at 800 ms.
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", bar4.getTop(), bar4.getTop()-dpToPx(120));
		ValueAnimator bar4Animation = ValueAnimator.ofPropertyValuesHolder(top);
		bar4Animation.setDuration(500);
		bar4Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	       @Override
	       public void onAnimationUpdate(ValueAnimator animation) {
	    	   GZSmartImageView bar = (GZSmartImageView) rootView.findViewById(R.id.line_4);
	    	   int animatedValue = (Integer)animation.getAnimatedValue("top");
	    	   bar.setTop(animatedValue);
	    	   LayoutParams params = bar.getLayoutParams();
	           params.height = bar.getBottom() - animatedValue;
	           bar.setLayoutParams(params);
	       }
		});
		bar4Animation.setStartDelay(800);
		bar4Animation.start();
	}
	
	final void displayBar5() {
		// Bar5 rises 55 dp and starts at 900 ms.
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", bar5.getTop(), bar5.getTop()-dpToPx(55));
		ValueAnimator bar5Animation = ValueAnimator.ofPropertyValuesHolder(top);
		bar5Animation.setDuration(500);
		bar5Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	       @Override
	       public void onAnimationUpdate(ValueAnimator animation) {
	    	   GZSmartImageView bar = (GZSmartImageView) rootView.findViewById(R.id.line_5);
	    	   int animatedValue = (Integer)animation.getAnimatedValue("top");
	    	   bar.setTop(animatedValue);
	    	   LayoutParams params = bar.getLayoutParams();
	           params.height = bar.getBottom() - animatedValue;
	           bar.setLayoutParams(params);
	       }
		});
		bar5Animation.setStartDelay(900);
		bar5Animation.start();
	}
	
	final void displayBar6() {
		// Bar6 rises 90 dp, matching bar2, and starts at 1000 ms.
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", bar6.getTop(), bar6.getTop()-dpToPx(90));
		ValueAnimator bar6Animation = ValueAnimator.ofPropertyValuesHolder(top);
		bar6Animation.setDuration(500);
		bar6Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	       @Override
	       public void onAnimationUpdate(ValueAnimator animation) {
	    	   GZSmartImageView bar = (GZSmartImageView) rootView.findViewById(R.id.line_6);
	    	   int animatedValue = (Integer)animation.getAnimatedValue("top");
	    	   bar.setTop(animatedValue);
	    	   LayoutParams params = bar.getLayoutParams();
	           params.height = bar.getBottom() - animatedValue;
	           bar.setLayoutParams(params);
	       }
		});
		bar6Animation.setStartDelay(1000);
		bar6Animation.start();
	}
	
	final void displayBar7() {
		// Bar7 rises 60 dp and starts last, at 1100 ms, so it finishes 1600 ms after the sub text
		// ends, well after the dots line has begun.
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", bar7.getTop(), bar7.getTop()-dpToPx(60));
		ValueAnimator bar7Animation = ValueAnimator.ofPropertyValuesHolder(top);
		bar7Animation.setDuration(500);
		bar7Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	       @Override
	       public void onAnimationUpdate(ValueAnimator animation) {
	    	   GZSmartImageView bar = (GZSmartImageView) rootView.findViewById(R.id.line_7);
	    	   int animatedValue = (Integer)animation.getAnimatedValue("top");
	    	   bar.setTop(animatedValue);
	    	   LayoutParams params = bar.getLayoutParams();
	           params.height = bar.getBottom() - animatedValue;
	           bar.setLayoutParams(params);
	       }
		});
		bar7Animation.setStartDelay(1100);
		bar7Animation.start();
	}
	
	final void displayDotsLine() {
		// A 500 ms fade to full opacity; its end starts the final three animations.
		ObjectAnimator dotsLineAnimation = ObjectAnimator.ofFloat(dotsLine, "alpha", 0.0f, 1.0f);
		dotsLineAnimation.setDuration(500);
		dotsLineAnimation.start();
		dotsLineAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				// The white line, outline and next button all start together and run in parallel.
				displayWhiteLine();
				displayOutLine();
				displayNextButton();
			}
			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
	}
	final void displayWhiteLine() {
		ObjectAnimator whiteLineAnimation = ObjectAnimator.ofFloat(graphWhiteLine, "alpha", 0.0f, 1.0f);
		// At 300 ms this is the shortest fade in the chain.
		whiteLineAnimation.setDuration(300);
		whiteLineAnimation.start();
	}
	final void displayOutLine() {
		// Four 200 ms scale steps play back to back for 800 ms in total: 0 to 1.2, 1.2 to 0.8, 0.8
		// to 1.1, and 1.1 to 1.0. The result is a damped bounce that settles at natural size.
		List<Animator> list = new ArrayList<Animator>();
		
		PropertyValuesHolder chartAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		PropertyValuesHolder chartScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.2f);
		PropertyValuesHolder chartScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.2f);
		// Alpha is animated only in the first step. After that the outline stays opaque while the
		// later steps change scale alone.
		ObjectAnimator animation1 = ObjectAnimator.ofPropertyValuesHolder(outLine, chartAlpha, chartScaleX, chartScaleY);
		animation1.setDuration(200);
		list.add(animation1);
		
		// Each step starts at the value the previous step ended on, so the scale never jumps
		// between steps.
		chartScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.8f);
		chartScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.8f);
		ObjectAnimator animation2 = ObjectAnimator.ofPropertyValuesHolder(outLine, chartScaleX, chartScaleY);
		animation2.setDuration(200);
		list.add(animation2);
		
		chartScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.1f);
		chartScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.1f);
		ObjectAnimator animation3 = ObjectAnimator.ofPropertyValuesHolder(outLine, chartScaleX, chartScaleY);
		animation3.setDuration(200);
		list.add(animation3);
		
		chartScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f);
		chartScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f);
		ObjectAnimator animation4 = ObjectAnimator.ofPropertyValuesHolder(outLine, chartScaleX, chartScaleY);
		animation4.setDuration(200);
		list.add(animation4);
		
		AnimatorSet animatorSet = new AnimatorSet();
		// playSequentially starts each animator when the previous one ends, in list order.
		animatorSet.playSequentially(list);
		animatorSet.start();
	}
	final void displayNextButton() {
		// The button is enabled before its fade begins, so it can be tapped while still partly
		// transparent.
		nextButton.setEnabled(true);
		// Like the sub text, the button fades only to 0.8 alpha.
		ObjectAnimator nextButtonAnimation = ObjectAnimator.ofFloat(nextButton, "alpha", 0.0f, 0.8f);
		nextButtonAnimation.setDuration(500);
		nextButtonAnimation.start();
	}
}
