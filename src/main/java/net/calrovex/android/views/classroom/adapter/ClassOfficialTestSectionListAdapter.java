/*
 * Lists class rooms as section headers, each followed by its tests. allDataModels flattens the
 * rooms into one row list, which getCount, findDataModel and every view-type check rebuild on each
 * call. Room rows are view type 0 and cannot be clicked; test rows are type 1 and are drawn by
 * ClassRoomOfficialTestView.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

public class ClassOfficialTestSectionListAdapter extends BaseAdapter {
	private Context context;

	public List<ClassRoomModel> classRoomModels;

	public ClassOfficialTestSectionListAdapter(Context _context, List<ClassRoomModel> _classRoomModels) {
		context = _context;
		classRoomModels = _classRoomModels;
	}

	/**
	 * Order is each room, then its tests: rooms A with two tests and B with one give [A, a1, a2,
	 * B, b1], so the count is 5 and position 3 is B.
	 */
	public ArrayList allDataModels() {
		ArrayList dataModels = new ArrayList();
		for (int i = 0; i < classRoomModels.size(); i++) {
			ClassRoomModel classRoomModel = classRoomModels.get(i);
			dataModels.add(classRoomModel);
			for (int j = 0; j < classRoomModel.classTestWebBeans.size(); j++) {
				dataModels.add(classRoomModel.classTestWebBeans.get(j));
			}
		}
		return dataModels;
	}

	/**
	 * Returns null for a position past the end. Null is not a ClassRoomModel, so such a position
	 * counts as type 1.
	 */
	public Object findDataModel(int position) {
		ArrayList dataModels = allDataModels();
		if(dataModels.size() == 0) return null;
		for (int index = 0; index < dataModels.size(); index++) {
			Object dataModel = dataModels.get(index);
			if (position == index) {
				return dataModel;
			}
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (findDataModel(position) instanceof ClassRoomModel ? 0 : 1);
	}

	/**
	 * Only section rows are disabled, so clicks reach test rows alone.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != 0;
	}

	@Override
	public int getCount() {
		return allDataModels().size();
	}

	/**
	 * Rows are not exposed here; findDataModel gives the model for a position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (getItemViewType(position) == 0 ?
						getSectionView(position, convertView, parent) :
						getItemView(position, convertView, parent));
	}

	public View getSectionView(int position, View convertView, ViewGroup parent) {
		ClassRoomModel classRoomModel = (ClassRoomModel)findDataModel(position);

		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View v;
		String viewIdentifier = ClassRoomOfficialTestView.class.getCanonicalName() + "_section";
		// A recycled view is reused only when its tag equals the section identifier. A freshly
		// inflated section view gets no tag in this method.
		if (convertView == null || !TextUtils.equals((String)convertView.getTag(), viewIdentifier)) {
			v = layoutInflater.inflate(R.layout.cell_class_room_section, parent, false);
		} else {
			v = convertView;
		}

		TextView textView = (TextView)v.findViewById(R.id.class_title);
		// When the view has no class_title, the header_search_list layout is returned instead and
		// no title is set.
		if(textView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.header_search_list, parent, false);
		} else {
			textView.setText(classRoomModel.classTitle);
		}

		return v;
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		ClassTestModel classTestModel = (ClassTestModel)findDataModel(position);

		View v;
		String viewIdentifier = ClassRoomOfficialTestView.class.getCanonicalName();
		// New cells are tagged with this identifier so the recycling check recognizes them on
		// later calls.
		if (convertView == null || !TextUtils.equals((String)convertView.getTag(), viewIdentifier)) {
			v = new ClassRoomOfficialTestView(context, null);
			v.setTag(viewIdentifier);
		} else {
			v = convertView;
		}

		ClassRoomOfficialTestView classRoomOfficialTestView = ((ClassRoomOfficialTestView) v);
		classRoomOfficialTestView.configureCell(classTestModel, true);

		return v;
	}
}
