package net.calrovex.android.logic.purchase.model;

import java.io.Serializable;

/**
 * Result of telling the service about a store purchase (purchase/gp). The reply carries nothing
 * beyond its success, so the model has no fields.
 */
public class PurchasedNotificationResultModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
