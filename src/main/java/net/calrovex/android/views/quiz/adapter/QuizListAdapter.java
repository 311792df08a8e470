/*
 * Shows quiz answer options in a list, wrapping each QuizOptionModel in a ListItem that also holds
 * a per-row background color and accessory resource id, both starting at -1. getView passes each
 * ListItem to a QuizListView for drawing. After the constructor or updateObject fills the adapter,
 * callers can mark rows by finding either the correct option or a given option instance. The
 * marker methods change that ListItem in place and call notifyDataSetChanged so visible rows are
 * drawn again.
 */
package net.calrovex.android.views.quiz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.views.quiz.view.QuizListView;

public class QuizListAdapter extends ArrayAdapter<Object> {

    /**
     * Inner, non-static class, so each wrapper belongs to the adapter instance whose createObjects
     * built it.
     */
    public class ListItem {
        public QuizOptionModel quizOptionModel;
        public int backgroundColor;
        public int accessoryViewResourceId;
    }

    /**
     * Sentinel meaning no override was requested; createObjects stamps both sentinels onto every
     * new item.
     */
    public static int BACKGROUND_COLOR_NOT_SET = -1;
    public static int ACCESSORY_VIEW_RESOURCE_ID_NOT_SET = -1;

    /**
     * Read by isEnabled for every position, so all rows are switched on or off together; starts
     * true.
     */
    private boolean enabledFlag = true;

    public QuizListAdapter(Context context, int resourceId,
            List<QuizOptionModel> quizOptionModels) {
        // The two-argument super constructor gives the adapter its own empty list, so the wrappers
        // are added one by one because their type differs from the incoming model list.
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
        // convertView is null when no recycled row is available; otherwise the cast below assumes
        // it is a QuizListView this adapter created earlier.
        if (cellView == null) {
            cellView = new QuizListView(this.getContext(), null);
        }

        // configure the cell view
        QuizListView quizListView = (QuizListView) cellView;
        quizListView.configureCell(item);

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
        // Clearing first drops every earlier color and accessory id, so the rebuilt rows start
        // again at the not-set values.
        this.clear();

        List<ListItem> itemlist = createObjects(objects);

        for (ListItem item : itemlist) {
            this.add(item);
        }

        this.notifyDataSetChanged();
    }

    public void setCorrectChoiceBackground(int color) {
        // With options A, B, C where only B is correct, the index is 1 and row 1 changes; -1 means
        // no correct option was found, and nothing is changed.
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
     * Linear scan that compares by reference, so an equal but separate QuizOptionModel instance is
     * not matched; returns the first matching row or defaultIdx.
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
     * Returns the first row whose model has correct set, so any later correct rows are never
     * marked.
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
     * Builds fresh wrappers without touching the adapter's contents; the callers add them
     * afterwards.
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
