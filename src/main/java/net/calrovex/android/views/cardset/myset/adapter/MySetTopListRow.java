/*
 * Holds the data for one row of MySetTopListAdapter: its MySetTopRowType, an optional title, at
 * most one of a content or test model, and optional click listeners. Each public constructor fills
 * the slots it takes and routes through the private one with null for the rest. Every field is
 * final except title.
 */
package net.calrovex.android.views.cardset.myset.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;

public class MySetTopListRow {

    /**
     * MySetTopListAdapter switches on this value to choose the cell view and which model to read.
     */
    public final MySetTopRowType rowType;
    private String title;
    public final ClassTestModel classTestModel;
    public final ContentModel contentModel;

    /**
     * カードセットリストへのクリックリスナー
     */
    public final AdapterView.OnItemClickListener onItemClickListener;
    public final View.OnClickListener onSettingsButtonClickListener;


    public MySetTopListRow(String title, MySetTopRowType rowType, View.OnClickListener onSettingsButtonClickListener) {
        this(rowType, title, null, null, null, onSettingsButtonClickListener);
    }

    public MySetTopListRow(String title, MySetTopRowType rowType) {
        this(rowType, title, null, null, null, null);
    }

    /**
     * For MY_SETS rows; MySetTopListAdapter reads contentModel from these rows and sets its
     * isAnimated flag.
     */
    public MySetTopListRow(MySetTopRowType rowType, ContentModel contentModel, AdapterView.OnItemClickListener onItemClickListener) {
        this(rowType,null,  contentModel, null, onItemClickListener, null);
    }

    public MySetTopListRow(MySetTopRowType rowType, AdapterView.OnItemClickListener onItemClickListener) {
        this(rowType,null,  null, null, onItemClickListener, null);
    }

    /**
     * For MY_TESTS rows, which are drawn from classTestModel.
     */
    public MySetTopListRow(MySetTopRowType rowType, ClassTestModel classTestModel, AdapterView.OnItemClickListener onItemClickListener) {
        this(rowType, null, null, classTestModel, onItemClickListener, null);
    }

    private MySetTopListRow(MySetTopRowType rowType, String title, ContentModel contentModel, ClassTestModel classTestModel, AdapterView.OnItemClickListener onItemClickListener,View.OnClickListener onSettingsButtonClickListener) {
        this.rowType = rowType;
        this.title = title;
        this.onSettingsButtonClickListener = onSettingsButtonClickListener;
        this.onItemClickListener = onItemClickListener;
        this.contentModel = contentModel;
        this.classTestModel = classTestModel;

    }

    /**
     * Returns the stored title, or an empty string when it is null or empty.
     */
    protected String getTitle(Context context) {
        return !TextUtils.isEmpty(this.title) ? this.title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
