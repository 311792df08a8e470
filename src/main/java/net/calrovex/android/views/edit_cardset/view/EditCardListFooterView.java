/*
 * A footer for the card list that inflates create_card_list_footer into itself. It gives two
 * setters: one attaches a listener to the add-card button and shows or hides it, and the other
 * attaches a listener to the display-settings text.
 */
package net.calrovex.android.views.edit_cardset.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;

/**
 * create_card_list_footer.xml footer
 */
public class EditCardListFooterView extends LinearLayout {

    public EditCardListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.create_card_list_footer, this);
    }

    /**
     * 「カードの追加」ボタンの設定のラッパー
     * @param onClickListener
     * @param isVisible
     */
    public void setOnAddCardButtonClickListener(OnClickListener onClickListener, Boolean isVisible) {
        // The button and the nodataImageLayout frame are shown or hidden together. isVisible is a
        // Boolean object that is unboxed at the test, so passing null throws NullPointerException.
        Button button = (Button) findViewById(R.id.addButton2);
        button.setOnClickListener(onClickListener);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.nodataImageLayout);
        if (!isVisible) {
            frameLayout.setVisibility(GONE);
            button.setVisibility(GONE);

        } else {
            frameLayout.setVisibility(VISIBLE);
            button.setVisibility(VISIBLE);
        }
    }

    /**
     * 「詳細設定」ボタンの設定のラッパー
     * @param onClickListener
     */
    public void setOnShowDetailButtonClickListener(OnClickListener onClickListener) {
        // Only attaches the listener and leaves the text's visibility as it is.
        TextView textView = (TextView) findViewById(R.id.displaySettings);
        textView.setOnClickListener(onClickListener);
    }
}
