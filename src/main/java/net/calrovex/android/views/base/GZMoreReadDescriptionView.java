/*
 * Shows a description text that can be cut to a set number of lines, with a tap-to-expand control
 * beneath it. The constructor inflates the layout and wires the control so that a tap removes the
 * line limit and hides the control's layout. moreReadTask is run after the text is set and decides
 * once per text view whether to truncate, using a true tag on the description view as its done
 * marker. addCustomUrlLink is a separate helper that turns web URLs and two resource-defined
 * patterns into links.
 */
package net.calrovex.android.views.base;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.calrovex.android.R;

public class GZMoreReadDescriptionView extends LinearLayout {

    public TextView descriptionTextView;

    public TextView moreTextView;

    public GZMoreReadDescriptionView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.more_read_text_view, this);
        descriptionTextView = (TextView) findViewById(R.id.more_read_text_view_text_view);
        moreTextView = (TextView) findViewById(R.id.more_read_description_more_text_view);

        moreTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Integer.MAX_VALUE lifts the limit set by moreReadTask, so the full text shows.
                descriptionTextView.setMaxLines(Integer.MAX_VALUE);
                LinearLayout moreTextViewLayout = (LinearLayout) findViewById(R.id.more_read_text_view_more_text_view_layout);
                moreTextViewLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * カスタムURLリンクを追加します.
     * 
     * @param textView Linkifyさせるビュー
     */
    public void addCustomUrlLink(TextView textView) {

        // Clears any auto-link mask so that only the spans added by the Linkify calls below apply.
        textView.setAutoLinkMask(0);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        // The empty scheme prefix means nothing is prepended, so each matched text becomes its own
        // link target.
        Linkify.addLinks(textView, Pattern.compile(getContext().getString(R.string.external_url_pattern1), Pattern.CASE_INSENSITIVE), "");
        Linkify.addLinks(textView, Pattern.compile(getContext().getString(R.string.external_url_pattern2), Pattern.CASE_INSENSITIVE), "");
    }

    /**
     * "More Read"タスクを生成して実行します.
     * 
     * @param numberOfLine "More Read"を適用する行数
     */
    public void moreReadTask(final int numberOfLine) {

        // Posted so it runs after layout; before layout getLineCount can still return 0, and the
        // text would never be truncated.
        post(new Runnable() {

            @Override
            public void run() {

                LinearLayout moreTextViewLayout = (LinearLayout) findViewById(R.id.more_read_text_view_more_text_view_layout);
                Boolean displayFlag = (Boolean) descriptionTextView.getTag();
                // Runs only while the tag is unset or false. Example: with numberOfLine 3, a
                // visible text laid out in 5 lines shows the control and caps the view at 3 lines;
                // a 2-line text, or a hidden view, hides the control instead.
                if (displayFlag == null || displayFlag != true) {
                    if (descriptionTextView.getVisibility() == View.VISIBLE && descriptionTextView.getLineCount() > numberOfLine) {
                        moreTextViewLayout.setVisibility(View.VISIBLE);
                        descriptionTextView.setMaxLines(numberOfLine);
                    } else {
                        moreTextViewLayout.setVisibility(View.GONE);
                    }
                    // Set in both branches, so later calls for this view skip the check.
                    descriptionTextView.setTag(true);
                }
            }
        });
    }
}
