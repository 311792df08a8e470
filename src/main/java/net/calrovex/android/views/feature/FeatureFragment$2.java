package net.calrovex.android.views.feature;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.feature.model.LinkModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialTestDetailFragment;

/**
 * Opens the tapped row according to the type of its model.
 */
class FeatureFragment$2 implements AdapterView.OnItemClickListener
{
    final FeatureFragment this$0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taken from the ListView, not the adapter, because position also counts header rows.
        // Header rows return null here.
        Object targetObject = ((ListView)parent).getItemAtPosition(position);
        // Taps on the banner or description header end here.
        if (targetObject == null)
        {
            GZLog.d("item is null");
            return;
        }
        if (targetObject instanceof ContentModel)
        {
            ContentModel contentModel = (ContentModel)targetObject;
            RenewalCardSetDetailFragment cardSetDetailFragment = RenewalCardSetDetailFragment.newInstance(contentModel.cardSetId);
            GZBaseActivity baseActivity = (GZBaseActivity)this$0.getActivity();
            baseActivity.pushContent(cardSetDetailFragment);
        } else
        if (targetObject instanceof ClassRoomModel)
        {
            ClassRoomModel classRoomModel = (ClassRoomModel)targetObject;
            // Official and other class rooms open different detail screens.
            if (classRoomModel.isOfficial())
            {
                ClassRoomOfficialDetailFragment fragment = ClassRoomOfficialDetailFragment.newInstance(classRoomModel.classRoomId);
                GZBaseActivity baseActivity = (GZBaseActivity)this$0.getActivity();
                baseActivity.pushContent(fragment);
            } else
            {
                ClassRoomDetailFragment fragment = ClassRoomDetailFragment.newInstance(classRoomModel.classRoomId);
                GZBaseActivity baseActivity = (GZBaseActivity)this$0.getActivity();
                baseActivity.pushContent(fragment);
            }
        } else
        if (targetObject instanceof ClassTestModel)
        {
            ClassTestModel classTestModel = (ClassTestModel)targetObject;
            ClassRoomOfficialTestDetailFragment fragment = ClassRoomOfficialTestDetailFragment.newInstance(classTestModel.classTestId);
            GZBaseActivity baseActivity = (GZBaseActivity)this$0.getActivity();
            baseActivity.pushContent(fragment);
        } else
        if (targetObject instanceof LinkModel)
        {
            LinkModel linkModel = (LinkModel)targetObject;
            // The link opens in whatever app handles the URL through ACTION_VIEW.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkModel.url));
            this$0.startActivity(intent);
        }
    }

    FeatureFragment$2(FeatureFragment fragment)
    {
        this$0 = fragment;
    }
}
