/*
 * Row kinds that MySetTopListAdapter switches on to pick each cell's view.
 */
package net.calrovex.android.views.cardset.myset.adapter;

public enum MySetTopRowType {
    MY_SETS,
    MY_TESTS
}
