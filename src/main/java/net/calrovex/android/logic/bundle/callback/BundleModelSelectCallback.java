/*
 * Receives the BundleModel built from the reply to a bundle request.
 */
package net.calrovex.android.logic.bundle.callback;

import net.calrovex.android.logic.bundle.model.BundleModel;

public interface BundleModelSelectCallback {
	void responseModel(BundleModel bundleModel);
}
