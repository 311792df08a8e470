/*
 * Shows a recommendation screen for one content item passed in at creation. The screen has a title
 * built from the stored nickname, a content cell drawn in the studied/like count style, a close
 * icon and a learning button. Both taps go to a single listener supplied by the host. If no
 * listener has been set, tapping either control does nothing.
 */
package net.calrovex.android.views.settings;

import static net.calrovex.android.views.browse.view.ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.friend.adapter.FriendRequestableAdapter;

public class RecommendExperientialLearningFragment extends Fragment {

    protected ContentModel contentModel;
    /**
     * Both setters below write this one field, so whichever was called last receives both
     * onCloseClick and onExperiencialLearningClick.
     */
    RecommendExperientialLearningFragment.OnExperientialLearningDoneClickListener onExperientialLearningDoneClickListener;

	protected Long cardSetId;
	protected FriendRequestableAdapter adapter;
	protected boolean loadingFlag;
	protected Integer currentPageNo;
	protected Boolean existsNextPage;
	protected GZListPagerView footerView;

    public static interface OnExperientialLearningDoneClickListener {
        public void onCloseClick();
        public void onExperiencialLearningClick();
    }

    public void setOnCloseClickListener(RecommendExperientialLearningFragment.OnExperientialLearningDoneClickListener onExperientialLearningDoneClickListener) {
        this.onExperientialLearningDoneClickListener = onExperientialLearningDoneClickListener;
    }

    public void setOnExperiencialLearningClickListener(RecommendExperientialLearningFragment.OnExperientialLearningDoneClickListener onExperientialLearningDoneClickListener) {
        this.onExperientialLearningDoneClickListener = onExperientialLearningDoneClickListener;
    }

	/**
	 * Stores the model in the arguments bundle under "contentModel" so it survives fragment
	 * re-creation, and onCreate reads it back. Building the fragment with the bare constructor
	 * leaves contentModel null.
	 */
	public static RecommendExperientialLearningFragment newInstance(ContentModel contentModel) {
		RecommendExperientialLearningFragment fragment = new RecommendExperientialLearningFragment();
		Bundle args = new Bundle();
		args.putSerializable("contentModel", contentModel);
		fragment.setArguments(args);
		return fragment;
	}

	public RecommendExperientialLearningFragment() {
		// required by android
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Without arguments, contentModel stays null and is passed to configureContentCell as
		// null.
		if (args != null) {
			contentModel = (ContentModel) args.getSerializable("contentModel");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommend_experiential_learning, container, false);
	}

	/**
	 * Views are wired here because getView() is non-null only after onCreateView has returned. The
	 * title resource takes the nickname as its format argument.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        ((ImageView)getView().findViewById(R.id.close_button)).setOnClickListener(new CloseClickListener());
        ((Button)getView().findViewById(R.id.experiential_learning_button)).setOnClickListener(new LearningClickListener());
        ((TextView)getView().findViewById(R.id.experiential_learning_title)).setText(
                getString(R.string.recommend_experiential_learning_title, GZPreferenceManager.sharedManager().getNickName())
        );

        final ContentListView contentView = (ContentListView) getView().findViewById(R.id.list_content);
        // The fixed list_content view is bound to the model received in newInstance; it is not an
        // adapter-backed list.
        contentView.configureContentCell(contentModel, TEXT_TYPE_STUDIED_LIKE);

    }

    /**
     * Forwards a tap on the close icon. The null check keeps taps harmless until the host
     * registers a listener.
     */
    class CloseClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (onExperientialLearningDoneClickListener != null) {
                onExperientialLearningDoneClickListener.onCloseClick();
            }
        }
    }

    /**
     * Forwards a tap on the learning button under the same null check as the close icon.
     */
    class LearningClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (onExperientialLearningDoneClickListener != null) {
                onExperientialLearningDoneClickListener.onExperiencialLearningClick();
            }
        }
    }

}
