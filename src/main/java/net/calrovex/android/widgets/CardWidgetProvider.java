/*
 * Refreshes the card preview widget. Each onUpdate asks TodayLogic.index for data, and the success
 * callback reads the "card" object, fills a RemoteViews with text or an image for each side, makes
 * the view with id layout open MainActivity with a custom URL, and pushes the views. The update
 * goes through the provider's ComponentName rather than appWidgetIds, so every placed instance
 * receives the same views. With no card, or on failure, nothing is pushed and the widget keeps its
 * last content.
 */
package net.calrovex.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.today.TodayLogic;
import net.calrovex.android.views.MainActivity;

import org.json.JSONObject;

public class CardWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		TodayLogic todayLogic = new TodayLogic();
		todayLogic.index(new GZDataAccessBaseModel.Callback() {

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel result) {
				// A fresh RemoteViews is built on each success and replaces the whole widget, so
				// every visibility, text and image the layout needs must be set in this callback
				// rather than carried over from the last update.
				RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_card_preview);

				JSONObject cardJsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "card");
				if (cardJsonObject != null) {
					CardModel cardModel = CardModel.initWithJSONObject(cardJsonObject);
					// Null, empty and web URLs all show the text, since a widget image cannot load
					// a web URL. Each side is decided on its own, so the front can show text while
					// the back shows an image.
					if (TextUtils.isEmpty(cardModel.cardImageUrlFront) || isWebUrl(cardModel.cardImageUrlFront)) {
						widget.setViewVisibility(R.id.image_front, View.GONE);
						widget.setViewVisibility(R.id.text_front, View.VISIBLE);
						widget.setTextViewText(R.id.text_front, cardModel.cardTextFront);
					} else {
						widget.setViewVisibility(R.id.image_front, View.VISIBLE);
						widget.setImageViewUri(R.id.image_front, Uri.parse(cardModel.cardImageUrlFront));
						widget.setViewVisibility(R.id.text_front, View.GONE);
					}
					if (TextUtils.isEmpty(cardModel.cardImageUrlBack) || isWebUrl(cardModel.cardImageUrlBack)) {
						widget.setViewVisibility(R.id.image_back, View.GONE);
						widget.setViewVisibility(R.id.text_back, View.VISIBLE);
						widget.setTextViewText(R.id.text_back, cardModel.cardTextBack);
					} else {
						widget.setViewVisibility(R.id.image_back, View.VISIBLE);
						widget.setImageViewUri(R.id.image_back, Uri.parse(cardModel.cardImageUrlBack));
						widget.setViewVisibility(R.id.text_back, View.GONE);
					}

					Intent intentTodayQuiz = MainActivity.newIntentByCustomUrl(context, "calrovex://pushquiz", true);
					// Request code 0 with flags 0: if the system already holds an equal
					// PendingIntent, that one is returned unchanged on later updates.
					PendingIntent todayQuizPIntent = PendingIntent.getActivity(context, 0, intentTodayQuiz, 0);
					widget.setOnClickPendingIntent(R.id.layout, todayQuizPIntent);

					ComponentName thisWidget = new ComponentName(context, CardWidgetProvider.class);
					AppWidgetManager manager = AppWidgetManager.getInstance(context);
					manager.updateAppWidget(thisWidget, widget);
				}
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel result) {
			}
		});
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

}
