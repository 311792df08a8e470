/*
 * Footer bar of the flash card screen holding a slider, a page counter and speak, play and shuffle
 * toggle buttons. updateProgress refreshes the slider and counter; the setters pass listeners
 * straight to the buttons and slider, and isAutoPlayMode reads the play toggle's checked state.
 * Views are looked up by id on each call rather than kept in fields.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;

/**
 * フラッシュカードフッターView
 *
 *
 */
public class FlashCardFooterView extends LinearLayout {
    public FlashCardFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so every lookup below searches it.
        LayoutInflater.from(context).inflate(R.layout.view_flashcard_footer, this);
    }

    /********************************************************************************
     *
     * パブリックメソッド
     *
     *******************************************************************************/

    /**
     * スライダー更新
     */
    public void updateProgress(int progress, int size, boolean isAb) {

        GZLog.d("updateProgress");

        final SeekBar seekBar = (SeekBar) findViewById(R.id.slider);
        final TextView pageCounterText = (TextView) findViewById(R.id.page_counter_text);

        // スライダーの更新
        if (!isAb) {
            // When isAb is true the slider is left alone and only the counter text changes.
            seekBar.setMax(size);
            seekBar.setProgress(progress);
        }

        // The counter is one-based and capped at size: progress 4 of 10 reads 5 / 10, progress 9
        // or more reads 10 / 10, and size 0 reads 0 / 0.
        progress++;
        if (progress >= size) {
            progress = size;
        }

        // テキスト表示
        String text = String.format("%d / %d", progress, size);
        pageCounterText.setText(text);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = (SeekBar) findViewById(R.id.slider);
        seekBar.setOnSeekBarChangeListener(listener);
    }

    // 発声ボタン
    public void setOnSpeakButtonClickListener(OnClickListener l) {
        ToggleButton button = (ToggleButton) findViewById(R.id.speak_button);
        button.setOnClickListener(l);
    }

    // 再生ボタン
    public void setOnPlayButtonClickListener(OnClickListener l) {
        ToggleButton button = (ToggleButton) findViewById(R.id.play_button);
        button.setOnClickListener(l);
    }

    // シャッフルボタン
    public void setOnShuffleButtonClickListener(OnClickListener l) {
        ToggleButton button = (ToggleButton) findViewById(R.id.shuffle_button);
        button.setOnClickListener(l);
    }

    // 自動送りか
    public boolean isAutoPlayMode() {
        // Auto-advance is on exactly when the play toggle is checked.
        ToggleButton button = (ToggleButton) findViewById(R.id.play_button);
        return button.isChecked();
    }
}
