package net.calrovex.android.views.cardset.detail;

import net.calrovex.android.logic.content.model.ContentModel;

/**
 * Told before a request is sent and with its result model afterwards.
 */
public interface LogicCallback {
	void preExecute(ContentModel contentModel);

	void postExecute(ContentModel contentModel);
}
