package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;

/**
 * Letter input of the dictation quiz. The question is shown above one cell per letter of the
 * answer ("_" until typed); the answer's spaces stand fixed between the cells. The letters are
 * typed into one GZDictationAlphabetEditText (R.id.first_text_view), which holds the whole input
 * without spaces, and the callback fires when the last cell is filled.
 */
public class DictationView extends LinearLayout {

    public interface DictationViewCallback {
        void lastInputCharacterDone(GZDictationAlphabetEditText lastInputEditText);
    }

    private static final InputFilter SPACE_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            return text.indexOf(' ') < 0 ? null : text.replace(" ", "");
        }
    };

    private final TextView questionTextView;
    private final TextView answerTextView;
    private final GZDictationAlphabetEditText inputEditText;
    private DictationViewCallback callback;
    private String answer = "";
    /**
     * Per cell: the letter shown (the typed one, or after judging the correct one) and its colour,
     * 0 for the default colour.
     */
    private char[] cellLetters = new char[0];
    private int[] cellColors = new int[0];

    public DictationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_dictation, this);

        questionTextView = (TextView) findViewById(R.id.dictation_question_text_view);
        answerTextView = (TextView) findViewById(R.id.dictation_answer_text_view);
        inputEditText = (GZDictationAlphabetEditText) findViewById(R.id.first_text_view);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputChanged(s.toString());
            }
        });
    }

    public void setCallback(DictationViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the question and empty cells for the answer, and clears the input.
     */
    public void configureCell(String question, String answer) {
        this.answer = answer == null ? "" : answer;
        int letterCount = this.answer.replace(" ", "").length();
        cellLetters = new char[letterCount];
        cellColors = new int[letterCount];

        questionTextView.setText(question);
        // Only as many printable ASCII letters as the answer has cells; the answer's spaces are
        // fixed, so typed spaces are dropped.
        inputEditText.setFilters(new InputFilter[]{
                SPACE_FILTER, new GZDictationAlphabetEditText.AlphabetFilter(), new InputFilter.LengthFilter(letterCount)});
        inputEditText.setText("");
    }

    public void showSoftInput() {
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, 0);
    }

    /**
     * Colours every cell, e.g. after a right answer.
     */
    public void changeDictationTextColor(int color) {
        for (int i = 0; i < cellColors.length; i++) {
            cellColors[i] = color;
        }
        updateAnswerText();
    }

    /**
     * Shows the correct answer in the cells; the letters typed wrong (case ignored) get the colour.
     */
    public void changeDictationTextColorOnlyWrongCharacter(String correctAnswer, int color) {
        String correctLetters = correctAnswer.replace(" ", "");
        for (int i = 0; i < cellLetters.length && i < correctLetters.length(); i++) {
            char correct = correctLetters.charAt(i);
            if (Character.toLowerCase(cellLetters[i]) != Character.toLowerCase(correct)) {
                cellColors[i] = color;
            }
            cellLetters[i] = correct;
        }
        updateAnswerText();
    }

    final void inputChanged(String input) {
        for (int i = 0; i < cellLetters.length; i++) {
            cellLetters[i] = i < input.length() ? input.charAt(i) : 0;
            cellColors[i] = 0;
        }
        updateAnswerText();
        if (cellLetters.length > 0 && input.length() == cellLetters.length && callback != null) {
            callback.lastInputCharacterDone(inputEditText);
        }
    }

    private void updateAnswerText() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int cell = 0;
        for (int i = 0; i < answer.length(); i++) {
            if (answer.charAt(i) == ' ') {
                text.append("  ");
                continue;
            }
            int start = text.length();
            text.append(cellLetters[cell] == 0 ? '_' : cellLetters[cell]);
            if (cellColors[cell] != 0) {
                text.setSpan(new ForegroundColorSpan(cellColors[cell]), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.append(' ');
            cell++;
        }
        answerTextView.setText(text);
    }
}
