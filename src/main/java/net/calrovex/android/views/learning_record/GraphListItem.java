/*
 * Empty type; the learning record fragment adds one instance to its list items to hold the graph
 * row's place.
 */
package net.calrovex.android.views.learning_record;

public class GraphListItem {
}
