/*
 * Row view for one feature link: it inflates its layout into itself when constructed and fills in
 * the link title when configured.
 */
package net.calrovex.android.logic.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.feature.model.LinkModel;

public class FeatureLinkView extends LinearLayout {

    public FeatureLinkView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this LinearLayout lets findViewById in configureLinkCell find the row's
        // children; subclasses can swap the layout by overriding getLayoutResId.
        inflater.inflate(getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.feature_link_layout;
    }

    // コントロールを初期化
    public void configureLinkCell(LinkModel linkModel) {
   		// The layout must contain linkText; only the title is shown here.
   		TextView contentTitle = (TextView)findViewById(R.id.linkText);
		contentTitle.setText(linkModel.title);
    }
}
