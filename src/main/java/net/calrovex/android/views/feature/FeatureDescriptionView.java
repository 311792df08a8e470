/*
 * Shows a feature page's description on top of GZMoreReadDescriptionView and lets a caller
 * collapse its first child or let it wrap. For non-empty text, configureView sets the text, adds
 * link handling, styles it with the gray1 colours and size 14, and calls moreReadTask with 6.
 * Empty or null text hides the text view instead. setViewHeight sets the first child's layout
 * height to 0 or WRAP_CONTENT.
 */
package net.calrovex.android.views.feature;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZMoreReadDescriptionView;

public class FeatureDescriptionView extends GZMoreReadDescriptionView
{

    private static final int DEFAULT_DESCRIPTION_NUMBER_OF_LINES = 6;

    public FeatureDescriptionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void configureView(String featurePageDescription)
    {
        if (!TextUtils.isEmpty(featurePageDescription))
        {
            descriptionTextView.setText(featurePageDescription);
            addCustomUrlLink(descriptionTextView);
            descriptionTextView.setVisibility(View.VISIBLE);
            setBackgroundColor(getResources().getColor(R.color.gray1));
            descriptionTextView.setTextColor(getResources().getColor(R.color.gray1_text_color));
            // The single-argument setTextSize takes scaled pixels, so the text is 14sp.
            descriptionTextView.setTextSize(14);
            moreReadTask(6);
        } else
        {
            descriptionTextView.setVisibility(View.GONE);
        }
    }

    public void setViewHeight(DescriptionViewHeightType descriptionViewHeightType)
    {
        // With no child nothing changes. With a null type both comparisons fail, so the existing
        // params are set again unchanged.
        View child = getChildAt(0);
        if (child != null)
        {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (descriptionViewHeightType == DescriptionViewHeightType.VIEW_HEIGHT_TYPE_MIN)
            {
                // A height of 0 makes the view take no space in the list header until WRAP is
                // applied.
                params.height = 0;
            } else if (descriptionViewHeightType == DescriptionViewHeightType.VIEW_HEIGHT_TYPE_WRAP)
            {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            child.setLayoutParams(params);
        }

    }

    public enum DescriptionViewHeightType
    {
        VIEW_HEIGHT_TYPE_MIN, VIEW_HEIGHT_TYPE_WRAP;

        private DescriptionViewHeightType()
        {
        }
    }
}
