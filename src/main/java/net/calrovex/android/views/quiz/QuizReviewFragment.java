/*
 * Shows the review screen for one quiz card and passes the user's next or cancel choice to the
 * hosting activity. newInstance packs the card index, total count, card model and cancel flag into
 * arguments; onCreate unpacks them, onCreateView inflates the layout, and onActivityCreated fills
 * the counter, the text or image card, the optional third card and the buttons. onAttach requires
 * the activity to implement QuizReviewCallback, while getQuizActivity casts it to QuizActivity,
 * which holds the text-to-speech toggle state and runs playback. speak gathers up to four speech
 * items from the model and hands them to the activity as one queue.
 */
package net.calrovex.android.views.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.tts.GZSpeechModel;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class QuizReviewFragment extends Fragment {

    /**
     * Zero-based position of this card; the counter shows it plus one.
     */
    private int currentQuizIndex;
    /**
     * Total shown after the slash in the counter.
     */
    private int answerMaxcount;
    private QuizModel quizModel;
    private boolean canUseCancelButton;
    /**
     * Set in onAttach; the button handlers still check it for null before calling it.
     */
    QuizReviewCallback callback;

    /**
     * Values travel in a Bundle so the fragment can be rebuilt from its arguments when the system
     * recreates it; QuizModel must therefore be Serializable.
     */
    public static QuizReviewFragment newInstance(int currentQuizIndex, int answerMaxcount,
            QuizModel quizModel, boolean canUseCancelButton) {
        QuizReviewFragment f = new QuizReviewFragment();

        Bundle b = new Bundle();
        b.putInt("currentQuizIndex", currentQuizIndex);
        b.putInt("answerMaxcount", answerMaxcount);
        b.putSerializable("quizModel", quizModel);
        b.putBoolean("canUseCancel", canUseCancelButton);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here at attach time means the later callback calls never need their own type
        // check.
        if (!(activity instanceof QuizReviewCallback)) {
            throw new ClassCastException("activity が QuizLongReviewCallback を実装していません.");
        }
        callback = (QuizReviewCallback)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: index 0, count 0, a null model and a
        // hidden cancel button.
        Bundle b = getArguments();
        if (b != null)
        {
            currentQuizIndex = b.getInt("currentQuizIndex");
            answerMaxcount = b.getInt("answerMaxcount");
            quizModel = (QuizModel)b.getSerializable("quizModel");
            canUseCancelButton = b.getBoolean("canUseCancel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_quiz_review,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // With no model, the counter, the card content and automatic speech are skipped; only the
        // buttons further down are wired.
        if (quizModel != null)
        {
            {
                TextView indicator = (TextView)getView().findViewById(R.id.quiz_indicator);
                // Example: currentQuizIndex 2 and answerMaxcount 10 display "3 / 10".
                indicator.setText(String.format("%d / %d", currentQuizIndex + 1, answerMaxcount));
            }

            {
                ToggleButton useTts = (ToggleButton)getView().findViewById(R.id.use_tts);
                // The toggle is shown when at least one side of the card has a language code.
                boolean showTts = !TextUtils.isEmpty(quizModel.frontLangCd) || !TextUtils.isEmpty(quizModel.backLangCd);
                if (! showTts) {
                    useTts.setVisibility(View.GONE);
                }
                else {
                    useTts.setVisibility(View.VISIBLE);
                    // The initial state is read from the activity, so the setting carries over
                    // from card to card.
                    useTts.setChecked(getQuizActivity().isUseTts());
                    useTts.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            ToggleButton useTts = (ToggleButton)v;
                            // The new state is stored in the activity first and then read back to
                            // decide whether to start or stop speech.
                            getQuizActivity().setUseTts(useTts.isChecked());

                            if (getQuizActivity().isUseTts()) {
                                speak();
                            }
                            else {
                                getQuizActivity().stopSpeak();
                            }
                        }
                    });
                }
            }

            // A card counts as an image card when either side has an image URL; only then is the
            // image layout filled, otherwise the text layout.
            if (!this.isImageCard(quizModel)) {    // 問題カード描画

                LinearLayout card = (LinearLayout)getView().findViewById(R.id.quiz_text_card);
                TextView cardTextFront = (TextView)card.findViewById(R.id.card_qimg_alt_text_front);
                cardTextFront.setText(quizModel.cardTextFront);
                TextView cardTextBack = (TextView)card.findViewById(R.id.card_aimg_alt);
                cardTextBack.setText(quizModel.cardTextBack);

                // Both texts are centered only when a type code is present and isNML holds;
                // otherwise the layout's own gravity stays.
                if (quizModel.cardTypeCd != null && quizModel.isNML()) {
                    cardTextFront.setGravity(Gravity.CENTER);
                    cardTextBack.setGravity(Gravity.CENTER);
                }

                LinearLayout explain = (LinearLayout)getView().findViewById(R.id.explain_box);
                // The explanation box appears if either side has an explanation, and a side
                // without one just gets empty text.
                boolean show = ! TextUtils.isEmpty(quizModel.cardExplainFront) || ! TextUtils.isEmpty(quizModel.cardExplainBack);
                if (! show)
                {
                    explain.setVisibility(View.GONE);
                }
                else
                {
                    explain.setVisibility(View.VISIBLE);

                    TextView cardExplainFront = (TextView)card.findViewById(R.id.card_explain_front);
                    cardExplainFront.setText(quizModel.cardExplainFront);
                    TextView cardExplainBack = (TextView)card.findViewById(R.id.card_explain_back);
                    cardExplainBack.setText(quizModel.cardExplainBack);
                }
            }
            else {    // 画像カード描画
                ViewFlipper vf = (ViewFlipper)getView().findViewById(R.id.quiz_card_flip);
                // Moves the flipper to its next child before the image card fields are filled
                // below.
                vf.showNext();

                LinearLayout card = (LinearLayout)getView().findViewById(R.id.quiz_image_card);
                // With empty front text, neither front text view is touched, so both keep their
                // inflated visibility; NML cards use the separate centered view.
                if (! TextUtils.isEmpty(quizModel.cardTextFront))
                {
                    if (quizModel.cardTypeCd != null && quizModel.isNML()) {
                        TextView cardText = (TextView)card.findViewById(R.id.card_qimg_alt_text_front_new);
                        cardText.setVisibility(View.VISIBLE);
                        cardText.setGravity(Gravity.CENTER);
                        cardText.setText(quizModel.cardTextFront);
                    }
                    else {
                        TextView cardText = (TextView)card.findViewById(R.id.card_qimg_alt_text_front);
                        cardText.setVisibility(View.VISIBLE);
                        cardText.setText(quizModel.cardTextFront);
                    }
                }
                GZSmartImageView gui = (GZSmartImageView)card.findViewById(R.id.card_qimg_front);
                if (! TextUtils.isEmpty(quizModel.cardImageUrlFront))
                {
                    gui.setVisibility(View.VISIBLE);
                    gui.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlFront, gui.getLayoutParams()));
                }
                else {
                    gui.setVisibility(View.GONE);
                }

                if (! TextUtils.isEmpty(quizModel.cardTextBack))
                {
                    if (quizModel.isNML()) {
                        TextView cardText = (TextView)card.findViewById(R.id.card_aimg_alt_new);
                        cardText.setVisibility(View.VISIBLE);
                        cardText.setGravity(Gravity.CENTER);
                        cardText.setText(quizModel.cardTextBack);
                    }
                    else {
                        TextView cardText = (TextView)card.findViewById(R.id.card_aimg_alt);
                        cardText.setVisibility(View.VISIBLE);
                        cardText.setText(quizModel.cardTextBack);
                    }
                }
                GZSmartImageView aguia = (GZSmartImageView)card.findViewById(R.id.card_aimg);
                // The back image is shown only for NML cards with a non-null back URL; other types
                // hide it, and an NML card with a null URL leaves the view as inflated.
                if (quizModel.isNML())
                {
                    if (quizModel.cardImageUrlBack != null)
                    {
                        aguia.setVisibility(View.VISIBLE);
                        aguia.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlBack, aguia.getLayoutParams()));
                    }
                }
                else {
                    aguia.setVisibility(View.GONE);
                }

                // Same either-side rule as the text card's explanation box, using the image
                // layout's own views.
                LinearLayout explain = (LinearLayout)getView().findViewById(R.id.explain_box_img);
                boolean show = ! TextUtils.isEmpty(quizModel.cardExplainFront) || ! TextUtils.isEmpty(quizModel.cardExplainBack);
                if (! show)
                {
                    explain.setVisibility(View.GONE);
                }
                else
                {
                    explain.setVisibility(View.VISIBLE);

                    TextView cardExplainFront = (TextView)card.findViewById(R.id.card_explain_front_img);
                    cardExplainFront.setText(quizModel.cardExplainFront);
                    TextView cardExplainBack = (TextView)card.findViewById(R.id.card_explain_back_img);
                    cardExplainBack.setText(quizModel.cardExplainBack);
                }
            }

            {
                LinearLayout card = (LinearLayout)getView().findViewById(R.id.quiz_image_card_third);
                TextView cardText = (TextView)getView().findViewById(R.id.card_third_text);
                GZSmartImageView gui = (GZSmartImageView)card.findViewById(R.id.card_third_img);

                // Four cases, chosen by whether third text is present and whether the third image
                // path is non-null: text only, image only, both, or neither, which hides the whole
                // third card.
                if (!TextUtils.isEmpty(quizModel.cardTextThird) && quizModel.cardImagePathThird == null) {
                    card.setVisibility(View.VISIBLE);
                    cardText.setVisibility(View.VISIBLE);
                    gui.setVisibility(View.GONE);
                    cardText.setText(quizModel.cardTextThird);
                }
                else if (TextUtils.isEmpty(quizModel.cardTextThird) && quizModel.cardImagePathThird != null) {
                    card.setVisibility(View.VISIBLE);
                    cardText.setVisibility(View.GONE);
                    gui.setVisibility(View.VISIBLE);
                    gui.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlThird, card.getLayoutParams()));
                }
                else if (!TextUtils.isEmpty(quizModel.cardTextThird) && quizModel.cardImagePathThird != null) {
                    card.setVisibility(View.VISIBLE);
                    cardText.setVisibility(View.VISIBLE);
                    gui.setVisibility(View.VISIBLE);
                    cardText.setText(quizModel.cardTextThird);
                    gui.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlThird, card.getLayoutParams()));
                }
                else {
                    card.setVisibility(View.GONE);
                }
            }

            // 音声を再生する。
            if (getQuizActivity().isUseTts()) {
                // Posted so speech starts on a later turn of the UI thread instead of inside this
                // lifecycle call; the fragment may be detached by then, which is why
                // getQuizActivity is checked for null.
                getView().post(new Runnable() {

                    @Override
                    public void run() {
                        if (getQuizActivity() != null) {
                            speak();
                        }
                    }
                });
            }
        }

        // The sound button speaks whatever the toggle state is.
        getView().findViewById(R.id.quiz_sound).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                speak();
            }
        });

        {
            getView().findViewById(R.id.quiz_next).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Speech is stopped before the activity moves on, so audio from this card does
                    // not keep playing.
                    getQuizActivity().stopSpeak();
                    if (callback != null) {
                        callback.OnQuizReviewNextButtonClicked();
                    }
                }
            });
        }

        // When cancel is not allowed the button is hidden and never gets a listener.
        if (!canUseCancelButton)
        {
            getView().findViewById(R.id.quiz_cancel).setVisibility(View.GONE);
        }
        else
        {
            getView().findViewById(R.id.quiz_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    getQuizActivity().stopSpeak();
                    if (callback != null) {
                        callback.OnQuizReviewCancelButtonClicked();
                    }
                }
            });
        }
    }

    /**
     * Only the front and back image URLs decide this; text fields have no effect.
     */
    private boolean isImageCard(QuizModel model)
    {
        return !TextUtils.isEmpty(model.cardImageUrlFront) || !TextUtils.isEmpty(model.cardImageUrlBack);
    }

    /**
     * Queue order is front text, back text for speech, front explanation, back explanation; front
     * items use frontLangCd and back items backLangCd, and any item newInstance returns as null is
     * left out, so the queue may be empty.
     */
    final void speak()
    {
        ArrayList<GZSpeechModel> speechQueue = new ArrayList<GZSpeechModel>();

        GZSpeechModel speechFront = GZSpeechModel.newInstance(quizModel.frontLangCd, quizModel.cardTextFront);
        if (speechFront != null)
        {
            speechQueue.add(speechFront);
        }

        GZSpeechModel speechBack = GZSpeechModel.newInstance(quizModel.backLangCd, quizModel.cardTextBackForTTS);
        if (speechBack != null)
        {
            speechQueue.add(speechBack);
        }

        GZSpeechModel speechCardExplainFront = GZSpeechModel.newInstance(quizModel.frontLangCd, quizModel.cardExplainFrontForTTS);
        if (speechCardExplainFront != null)
        {
            speechQueue.add(speechCardExplainFront);
        }

        GZSpeechModel speechCardExplainBack = GZSpeechModel.newInstance(quizModel.backLangCd, quizModel.cardExplainBackForTTS);
        if (speechCardExplainBack != null)
        {
            speechQueue.add(speechCardExplainBack);
        }

        getQuizActivity().startSpeak(speechQueue);
    }

    /**
     * Returns null once the fragment is detached, which is what the posted speech runnable guards
     * against.
     */
    final QuizActivity getQuizActivity()
    {
        return (QuizActivity)getActivity();
    }
}
