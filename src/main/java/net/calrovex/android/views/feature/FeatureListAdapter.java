/*
 * Supplies list rows for a FeatureModel. Its featureTypeCd string picks which one of four lists
 * backs every row: content, class room, class test or link. getCount, getItem and getView compare
 * the code with the FeatureTypeCd constant names in the same order. getView reuses a recycled row
 * only when its tag holds the canonical class name of the row view the type needs.
 */
package net.calrovex.android.views.feature;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.feature.FeatureLinkView;
import net.calrovex.android.logic.feature.model.FeatureModel;
import net.calrovex.android.logic.feature.model.LinkModel;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.classroom.view.ClassRoomListView;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

public class FeatureListAdapter extends BaseAdapter
{

    private final Context context;
    /**
     * Set directly by FeatureFragment, which then calls notifyDataSetChanged.
     */
    public FeatureModel featureModel;

    public FeatureListAdapter(Context context)
    {

        this.context = context;

    }

    public int getCount()
    {

        // With no model, or a type code that matches none of the four names, the count stays 0.
        // The list then never asks for items. Example: featureTypeCd "TEST" with three class tests
        // gives 3.
        int count = 0;

        if (featureModel != null)
            if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.CONTENT.name()))
                count = featureModel.contentModels.size();
            else
            if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.CLASS.name()))
                count = featureModel.classRoomModels.size();
            else
            if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.TEST.name()))
                count = featureModel.classTestModels.size();
            else
            if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.LINK.name()))
                count = featureModel.linkModels.size();
        return count;

    }

    public Object getItem(int position)
    {
        // position must be below the size of the chosen list. An unmatched type code gives null.
        return featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.CONTENT.name()) ? featureModel.contentModels.get(position) : featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.CLASS.name()) ? featureModel.classRoomModels.get(position) : featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.TEST.name()) ? featureModel.classTestModels.get(position) : featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.LINK.name()) ? featureModel.linkModels.get(position) : null;
    }

    public long getItemId(int position)
    {

        // The list position is used as the id, so ids are not stable across data changes.
        return position;

    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.CONTENT.name()))
        {
            String canonicaFeatureNameName = ContentListView.class.getCanonicalName();
            // A recycled row of another type has a different tag, so a new view is built. Example:
            // when the type changes from CONTENT to LINK, an old ContentListView fails the tag
            // check and a new FeatureLinkView replaces it.
            if (convertView == null || !convertView.getTag().equals(canonicaFeatureNameName))
            {
                convertView = new ContentListView(context, null);
                convertView.setTag(canonicaFeatureNameName);
            }
            ContentModel contentModel = (ContentModel)getItem(position);
            ((ContentListView)convertView).configureContentCell(contentModel, ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE);
        } else
        if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.CLASS.name()))
        {
            String canonicalFeatureClassName = ClassRoomListView.class.getCanonicalName();
            if (convertView == null || !convertView.getTag().equals(canonicalFeatureClassName))
            {
                convertView = new ClassRoomListView(context, null);
                convertView.setTag(canonicalFeatureClassName);
            }
            ClassRoomModel classroomModel = (ClassRoomModel)getItem(position);
            ((ClassRoomListView)convertView).configureContentCell(classroomModel);
        } else
        if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.TEST.name()))
        {
            String canonicalFeatureTestName = ClassRoomOfficialTestView.class.getCanonicalName();
            if (convertView == null || !convertView.getTag().equals(canonicalFeatureTestName))
            {
                convertView = new ClassRoomOfficialTestView(context, null);
                convertView.setTag(canonicalFeatureTestName);
            }
            ClassTestModel classtestModel = (ClassTestModel)getItem(position);
            ((ClassRoomOfficialTestView)convertView).configureCell(classtestModel, false);
            // Returns early here. The result is the same as reaching the final return.
            return convertView;
        } else
        if (featureModel.featureTypeCd.equals(FeatureModel.FeatureTypeCd.LINK.name()))
        {
            String canonicalFeatureLinkName = FeatureLinkView.class.getCanonicalName();
            if (convertView == null || !convertView.getTag().equals(canonicalFeatureLinkName))
            {
                convertView = new FeatureLinkView(context, null);
                convertView.setTag(canonicalFeatureLinkName);
            }
            LinkModel linkModel = (LinkModel)getItem(position);
            ((FeatureLinkView)convertView).configureLinkCell(linkModel);
        } else
        {
            // Reached only for an unmatched type code, for which getCount already gives 0.
            convertView = null;
        }
        
        
            return convertView;
    }
}
