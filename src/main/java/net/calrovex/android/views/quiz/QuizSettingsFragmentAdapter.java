/*
 * Turns the settings fragment's row array into list views, drawing enabled rows as tappable items
 * and disabled rows as section titles. The constructor adds fragment.rows in order, so the
 * fragment's click handler can look up a row by the same position.
 */
package net.calrovex.android.views.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.calrovex.android.R;

class QuizSettingsFragmentAdapter extends ArrayAdapter<QuizSettingsFragmentRow> {

    final QuizSettingsFragment fragment;

    public QuizSettingsFragmentAdapter(QuizSettingsFragment fragment, Context context)
    {
        // Resource id 0 is passed because both row layouts are inflated in getView rather than by
        // ArrayAdapter itself.
        super(context, 0);
        this.fragment = fragment;

        for (QuizSettingsFragmentRow row : fragment.rows)
        {
            add(row);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        QuizSettingsFragmentRow row = getItem(position);
        // The enabled flag also decides which kind of view is built: item or section title.
        return row.enabled ? getView(row, convertView, parent) : getViewSectionTitle(row, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Section-title rows are disabled, so they take no taps.
        return getItem(position).enabled;
    }

    private View getView(QuizSettingsFragmentRow row, View convertView, ViewGroup parent)
    {
        // A recycled view is reused only if its tag is this same row; since enum constants compare
        // by identity, any other row gets a fresh inflation, which also keeps item and section
        // layouts from being mixed.
        if (convertView == null || ! convertView.getTag().equals(row))
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_quiz_settings, parent, false);
            convertView.setTag(row);
        }

        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setText(row.getTitle(getContext()));
        // Item rows default to black text; the reset row sets red.
        title.setTextColor(getContext().getResources().getColor(row.titleTextColorResId));
        title.setGravity(row.gravity);

        return convertView;
    }

    private View getViewSectionTitle(QuizSettingsFragmentRow row, View convertView, ViewGroup parent)
    {
        // Same reuse rule as item rows, with the section-title layout.
        if (convertView == null || ! convertView.getTag().equals(row))
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_quiz_settings_section_title, parent, false);
            convertView.setTag(row);
        }

        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setText(row.getTitle(getContext()));

        return convertView;
    }
}
