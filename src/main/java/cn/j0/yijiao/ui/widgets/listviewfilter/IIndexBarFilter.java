/*
 * Declares one callback that filters a list, given a starting position, the list size and a text.
 */
package cn.j0.yijiao.ui.widgets.listviewfilter;

public interface IIndexBarFilter {
	public void filterList(final float initialPosition, final int listSize, final String newText);
}
