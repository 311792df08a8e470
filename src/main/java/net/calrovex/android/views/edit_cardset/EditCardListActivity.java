/*
 * Hosts the card list editor. The newIntent overloads store optional raw and request card set
 * models and clip text as extras, and onCreate unpacks them into EditCardListFragment.newInstance,
 * shown through openContent. Back with an empty fragment back stack asks for confirmation before
 * finishing; otherwise the normal back behaviour applies.
 */
package net.calrovex.android.views.edit_cardset;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.views.base.GZBaseActivity;

public class EditCardListActivity extends GZBaseActivity {

    /**
     * Both card set extras are stored as null, so the fragment receives no models.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, null, null);
    }

    public static Intent newIntent(Context context,
            CardSetModel cardSetModelForRaw, CardSetModel cardSetModelForRequest) {
        Intent intent = new Intent(context, EditCardListActivity.class);
        intent.putExtra("cardSetModelForRaw", cardSetModelForRaw);
        intent.putExtra("cardSetModelForRequest", cardSetModelForRequest);
        return intent;
    }

    /**
     * Both card set extras are null and only the clip text pair is set.
     */
    public static Intent newIntent(String clipItem, String translatedClipItem,
            Context context) {
        Intent intent = newIntent(context, null, null);
        intent.putExtra("clipItem", clipItem);
        intent.putExtra("translatedClipItem", translatedClipItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the editor opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_edit_card_list);
        // Strings come back through getSerializableExtra because String is Serializable, and any
        // extra that was never set yields null.
        openContent(EditCardListFragment
                .newInstance(
                        (CardSetModel) getIntent().getSerializableExtra(
                                "cardSetModelForRaw"),
                        (CardSetModel) getIntent().getSerializableExtra(
                                "cardSetModelForRequest"),
                        (String) getIntent().getSerializableExtra("clipItem"),
                        (String) getIntent().getSerializableExtra(
                                "translatedClipItem")));
    }

    @Override
    public void onBackPressed() {
        // With no back-stack entries, back would finish the activity, so the user is asked first;
        // Cancel only dismisses the dialog.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning_quit_edit)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    EditCardListActivity.this.finish();
                                }
                            }).setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            // Otherwise back goes to the superclass handling, which with back-stack entries
            // present returns to the previous fragment.
            super.onBackPressed();
        }
    }
}
