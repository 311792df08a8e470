package net.calrovex.android.views.feature;

/**
 * Height modes for setViewHeight. MIN collapses to zero height, WRAP fits the content.
 */
public enum FeatureDescriptionView$DescriptionViewHeightType
{
    VIEW_HEIGHT_TYPE_MIN, VIEW_HEIGHT_TYPE_WRAP;

    private FeatureDescriptionView$DescriptionViewHeightType()
    {
    }
}
