package net.calrovex.android.views.enterPromotionalCode.view;

import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;

/**
 * Click handler for the send button: validates the input, then sends it.
 */
public class EnterPromotionalCodeFragment$onSendPromotionalCodeButtonClickListener
    implements View.OnClickListener
   {

    
    protected EnterPromotionalCodeFragment$onSendPromotionalCodeButtonClickListener( EnterPromotionalCodeFragment enterPromotionalCodeFragment)
    {
        this$0 = enterPromotionalCodeFragment;
    }

    @Override
    public void onClick(View view)
      {

        GZLog.d("EnterPromotionalCodeFragment onSendPromotionalCodeButtonClickListener Start");

        // When isClickEvent returns false, the click is ignored entirely.
        if (GZClickEventUtil.isClickEvent()){

            String promotionalCode = this$0.inputPromotionalCodeView.getText().toString();

            // On an empty code, checkInputPromotionCode has already shown the error, so nothing is
            // sent.
            if(this$0.checkInputPromotionCode(promotionalCode))	{
                this$0.restSendPromotionCode(promotionalCode);
            }
        }

        GZLog.d("EnterPromotionalCodeFragment onSendPromotionalCodeButtonClickListener End");

      }

    final EnterPromotionalCodeFragment this$0;
}
