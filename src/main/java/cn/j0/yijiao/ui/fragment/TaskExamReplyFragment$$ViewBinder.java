/*
 * Binds the fragment's recycler_view field to the view with that id, failing if the layout lacks
 * it or the type does not match, and clears the field again on unbind.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.j0.yijiao.R;

public class TaskExamReplyFragment$$ViewBinder<T extends TaskExamReplyFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
        target.recycler_view = finder.castView(view, R.id.recycler_view, "field 'recycler_view'");
    }

    @Override
    public void unbind(T target) {
        target.recycler_view = null;
    }
}
