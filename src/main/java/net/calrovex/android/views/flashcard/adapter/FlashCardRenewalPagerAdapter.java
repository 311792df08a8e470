/*
 * Supplies the pages of a flash card ViewPager: one page per card, followed by a single result
 * page, so getCount is the card count plus one. The pager calls getItem for each position. A card
 * position gets a card fragment whose arguments bundle copies that card's text, images,
 * explanations and flags, plus its options for choice questions. The last position gets a result
 * fragment with an empty bundle. destroyAllItem tears down the card pages through destroyItem,
 * which also removes each fragment through its own manager.
 */
package net.calrovex.android.views.flashcard.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.views.flashcard.FrashCardRenewalFragment;
import net.calrovex.android.views.flashcard.FrashCardRenewalResultFragment;

public class FlashCardRenewalPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Cards in page order: position N shows element N, and the list's size at each call decides
     * where the result page falls.
     */
    private	 ArrayList<CardModel> cardList;
    private  CardSetModel cardSet ;
    /**
     * True when the constructor got 0, otherwise false; copied unchanged into every card page's
     * arguments.
     */
    private boolean questionAhead;



    /*※１:メンバ変数の初期化*/

    public FlashCardRenewalPagerAdapter(FragmentManager fragmentManager,
                                        CardSetModel cardSet,
                                        ArrayList<CardModel> cardList,
                                        final Integer questionAhead){

        super(fragmentManager);

        this.cardList = cardList;
        this.cardSet = cardSet;

        // The argument must not be null, because comparing the Integer with 0 unboxes it. For
        // example 0 gives true, and 1 or any other value gives false.
        if(questionAhead==0){
            this.questionAhead = true;
        }else{
            this.questionAhead = false;
        }


    }
    @Override
    //ページが変わるたびに呼ばれる
    public Fragment getItem(int position) {
        Fragment fragment ;

        //*※２***************************//
		/*対象のpositionが表示したいカードのリストサイズよりも小さいときは処理する*/
        if (position < cardList.size()) {

            //フラッグメントの取得
            fragment = new FrashCardRenewalFragment();
            Bundle args = new Bundle();
            CardModel card = cardList.get(position);

            args.putInt("pagerPosition", position);

            //カードを指定
            args.putLong("cardId", card.cardId);

            //カードテキスト（表）を指定
            args.putString("cardTextFront", card.cardTextFront);

            //カード画像URL（表）を指定
            args.putString("cardImageUrlFront", card.cardImageUrlFront);

            //カードテキスト（裏）を指定
            args.putString("cardTextBack", card.cardTextBack);

            //カード画像URL（裏）を指定
            args.putString("cardImageUrlBack", card.cardImageUrlBack);

            //カードテキスト（表）の説明文を指定
            args.putString("cardExplainFront", card.cardExplainFront);

            //カードテキスト（裏）の説明文を指定
            args.putString("cardExplainBack", card.cardExplainBack);

            //カードテキスト（表）の任意項目を指定
            args.putString("cardTextThird", card.cardTextThird);

            //カード画像URL（表）の任意項目を指定
            args.putString("cardImageUrlThird", card.cardImageUrlThird);

            //遷移先カスタムurl
            args.putString("customUrl", card.customUrl);

            //広告かどうかのフラグ
            args.putBoolean("isAd", card.isAd());

            //学習対象外コンテンツかどうかのフラグ
            args.putBoolean("notLearningContent", card.notLearningContents);

            //問題を先に表示するかどうかのフラグ
            args.putBoolean("questionAhead", this.questionAhead);

            //選択式問題かどうかのフラグ
            args.putBoolean("isWq", card.isWq());


            // For choice questions the options are listed in their stored order, and the correct
            // one is stored as an index into that list. For example options A, B and C with B
            // correct give cardTextBackList [A, B, C] and cardCorrectNo 1. If several options are
            // correct, the last one's index remains; if none is, cardCorrectNo is not put at all.
            if (card.isWq()) {
                //4285 選択肢の判別
                int countOptionNum = 0;
                ArrayList<String> cardTextBackListTmp = new ArrayList<String>();
                // A null option list still yields an empty cardTextBackList, so that key is always
                // present for choice questions.
                if ( card.quizOptionsWebBeans != null) {
                    for (final QuizOptionModel quizOption : card.quizOptionsWebBeans) {
                        GZLog.d("4285 選択肢調査 cardQuizOptionId : " + quizOption.cardQuizOptionId
                                + " optionTextBack :" + quizOption.optionTextBack);

                        cardTextBackListTmp.add(quizOption.optionTextBack);
                        if(quizOption.correct){
                            args.putInt("cardCorrectNo", countOptionNum);
                        }
                        countOptionNum++;
                    }
                }
                args.putStringArrayList("cardTextBackList", cardTextBackListTmp);
            }

            fragment.setArguments(args);


        }else{

            //結果画面
            fragment = new FrashCardRenewalResultFragment();
            FrashCardRenewalResultFragment f = (FrashCardRenewalResultFragment) fragment;


            // The result page gets an empty bundle; this adapter passes it no card data.
            Bundle args = new Bundle();
            f.setArguments(args);
        }


        return fragment;
    }
    //*※２***************************//

    @Override
    //ViewPagerに存在するアイテムの数を返すメソッド
    public int getCount() {
        //カードの枚数＋１
        return cardList.size()+1 ;
    }




    /**
     * Walks card positions 0 to size-1 and leaves out the result page. instantiateItem may create
     * a fragment for a page that had none, which is then destroyed at once. An exception on one
     * page is swallowed and the loop goes on to the next position.
     */
    public void destroyAllItem(ViewPager viewPager){
        for(int i =0; i< getCount()-1 ; i++){
            try {
                Object obj = instantiateItem(viewPager, i);
                if(obj!=null) {
                    destroyItem(viewPager, i, obj);
                }
            }catch (Exception e){
                //例外は無視する
            }
        }

    }

    //**スクロール　カードを画面から全てARRAYLISTから削除するときに呼び出される処理
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // After the base class's handling, the fragment is also removed in a transaction of its
        // own FragmentManager. commit only schedules that transaction, so the removal happens
        // after this method returns. The check passes for every position from 0 to getCount().
        if (position <= getCount()) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }
}
