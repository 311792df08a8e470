/*
 * Backs a list of quiz answer options drawn with QuizLongListView. Each QuizOptionModel is wrapped
 * in a ListItem that also carries a background color and accessory resource id, both starting at
 * -1. The constructor or updateObject fills the adapter first. Callers then mark the correct
 * option or a specific option instance, which edits that wrapper in place and calls
 * notifyDataSetChanged to redraw.
 */
package net.calrovex.android.views.quiz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.views.quiz.view.QuizLongListView;

public class QuizLongListAdapter extends ArrayAdapter<Object> {

    /**
     * One wrapper per option; as an inner class it is bound to the adapter that created it in
     * createObjects.
     */
    public class ListItem {
        public QuizOptionModel quizOptionModel;
        public int backgroundColor;
        public int accessoryViewResourceId;
    }

    /**
     * -1 marks a row with no color or accessory override; every wrapper starts with both values.
     */
    public static int BACKGROUND_COLOR_NOT_SET = -1;
    public static int ACCESSORY_VIEW_RESOURCE_ID_NOT_SET = -1;

    /**
     * A single flag answers isEnabled for all positions, so rows cannot be enabled individually;
     * defaults to true.
     */
    private boolean enabledFlag = true;

    public QuizLongListAdapter(Context context, int resourceId,
            List<QuizOptionModel> quizOptionModels) {
        // Passing only the resource id leaves the adapter with its own empty list, which the loop
        // below fills with wrappers rather than raw models.
        super(context, resourceId);

        // add all the items to the adapter
        List<ListItem> objects = createObjects(quizOptionModels);
        for (ListItem obj : objects) {
            this.add(obj);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the object from the list
        ListItem item = (ListItem) this.getItem(position);

        // reuse the cached cell view if possible
        View cellView = convertView;
        // A non-null convertView is reused and cast, so it must be a QuizLongListView produced by
        // this method earlier.
        if (cellView == null) {
            cellView = new QuizLongListView(this.getContext(), null);
        }

        // configure the cell view
        QuizLongListView quizLongListView = (QuizLongListView) cellView;
        quizLongListView.configureCell(item);

        return cellView;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.enabledFlag;
    }

    public void setEnabled(boolean enabled) {
        this.enabledFlag = enabled;
    }

    public void updateObject(List<QuizOptionModel> objects) {
        // Removes the old wrappers along with their colors and accessory ids; the new wrappers are
        // reset to -1.
        this.clear();

        List<ListItem> itemlist = createObjects(objects);

        for (ListItem item : itemlist) {
            this.add(item);
        }

        this.notifyDataSetChanged();
    }

    public void setCorrectChoiceBackground(int color) {
        // For options X, Y, Z with Z correct the index is 2 and row 2 is changed; when no option
        // is correct the result is -1 and the call does nothing.
        int idx = getCorrectIndex(-1);
        if (idx != -1) {
            ListItem listItem = (ListItem) this.getItem(idx);
            listItem.backgroundColor = color;

            this.notifyDataSetChanged();
        }
    }

    public void setCorrectChoiceAccessoryView(int resId) {
        int idx = getCorrectIndex(-1);
        if (idx != -1) {
            ListItem listItem = (ListItem) this.getItem(idx);
            listItem.accessoryViewResourceId = resId;

            this.notifyDataSetChanged();
        }
    }

    public void setChoiceBackground(QuizOptionModel quizOptionModel, int color) {
        int idx = getTargetIndex(quizOptionModel, -1);
        if (idx != -1) {
            ListItem listItem = (ListItem) this.getItem(idx);
            listItem.backgroundColor = color;

            this.notifyDataSetChanged();
        }
    }

    public void setChoiceAccessoryView(QuizOptionModel quizOptionModel, int resId) {
        int idx = getTargetIndex(quizOptionModel, -1);
        if (idx != -1) {
            ListItem listItem = (ListItem) this.getItem(idx);
            listItem.accessoryViewResourceId = resId;

            this.notifyDataSetChanged();
        }
    }

    /**
     * Matches on object identity, not equality, and stops at the first hit; if the instance is not
     * present, defaultIdx is returned.
     */
    private int getTargetIndex(QuizOptionModel quizOptionModel, int defaultIdx) {
        for (int i = 0; i < this.getCount(); i++) {
            ListItem item = (ListItem) this.getItem(i);
            if (item.quizOptionModel == quizOptionModel) {
                return i;
            }
        }

        return defaultIdx;
    }

    /**
     * Only the first correct option is found, since the loop returns as soon as one matches.
     */
    private int getCorrectIndex(int defaultIdx) {
        for (int i = 0; i < this.getCount(); i++) {
            ListItem item = (ListItem) this.getItem(i);
            if (item.quizOptionModel.correct) {
                return i;
            }
        }

        return defaultIdx;
    }

    /**
     * Creates new wrappers set to the not-set values; adding them to the adapter is left to the
     * caller.
     */
    private ArrayList<ListItem> createObjects(List<QuizOptionModel> objects) {
        ArrayList<ListItem> listOfObjects = new ArrayList<ListItem>();

        for (QuizOptionModel object : objects) {
            ListItem item = new ListItem();
            item.quizOptionModel = object;
            item.backgroundColor = BACKGROUND_COLOR_NOT_SET;
            item.accessoryViewResourceId = ACCESSORY_VIEW_RESOURCE_ID_NOT_SET;

            listOfObjects.add(item);
        }

        return listOfObjects;
    }
}
