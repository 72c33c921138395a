/*
 * Fills the fragment's view fields from its layout. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target. For the commit and start
 * buttons it also installs click listeners that call the fragment's matching methods. unbind
 * clears the same ten fields. bind must run after the layout is inflated, because every lookup is
 * required.
 */
package cn.j0.yijiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.j0.yijiao.R;

public class TaskDetailYiJiaoReadFragment$$ViewBinder<T extends TaskDetailYiJiaoReadFragment> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the field in the error. So a layout missing any of these ids stops binding at that view.
        view = finder.findRequiredView(source, R.id.img_type, "field 'img_type'");
        target.img_type = finder.castView(view, R.id.img_type, "field 'img_type'");
        // This one view is both stored in txt_commit and given a listener, so the lookup message
        // names the field and the method together.
        view = finder.findRequiredView(source, R.id.txt_commit, "field 'txt_commit' and method 'click_txt_commit'");
        target.txt_commit = finder.castView(view, R.id.txt_commit, "field 'txt_commit'");
        // The debouncing listener forwards a click to doClick and ignores rapid repeat clicks, so
        // a quick double tap opens the reply screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click_txt_commit();
            }
        });
        view = finder.findRequiredView(source, R.id.txt_task_name, "field 'txt_task_name'");
        target.txt_task_name = finder.castView(view, R.id.txt_task_name, "field 'txt_task_name'");
        view = finder.findRequiredView(source, R.id.txt_task_num, "field 'txt_task_num'");
        target.txt_task_num = finder.castView(view, R.id.txt_task_num, "field 'txt_task_num'");
        view = finder.findRequiredView(source, R.id.txt_commit_count, "field 'txt_commit_count'");
        target.txt_commit_count = finder.castView(view, R.id.txt_commit_count, "field 'txt_commit_count'");
        view = finder.findRequiredView(source, R.id.txt_task_correct, "field 'txt_task_correct'");
        target.txt_task_correct = finder.castView(view, R.id.txt_task_correct, "field 'txt_task_correct'");
        view = finder.findRequiredView(source, R.id.layout_stu_reply, "field 'layout_stu_reply'");
        target.layout_stu_reply = finder.castView(view, R.id.layout_stu_reply, "field 'layout_stu_reply'");
        view = finder.findRequiredView(source, R.id.task_detail, "field 'task_detail'");
        target.task_detail = finder.castView(view, R.id.task_detail, "field 'task_detail'");
        view = finder.findRequiredView(source, R.id.rv_yijiao_reading_preview, "field 'rv_yijiao_reading_preview'");
        target.rv_yijiao_reading_preview = finder.castView(view, R.id.rv_yijiao_reading_preview, "field 'rv_yijiao_reading_preview'");
        view = finder.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'click_btn_start'");
        target.btn_start = finder.castView(view, R.id.btn_start, "field 'btn_start'");
        // The same debounce guards the start button, so a double tap does not launch the exam
        // screen twice before the activity finishes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click_btn_start();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling each field lets the views be released after the fragment's view is destroyed.
        // The click listeners stay on the views themselves, not on the target.
        target.img_type = null;
        target.txt_commit = null;
        target.txt_task_name = null;
        target.txt_task_num = null;
        target.txt_commit_count = null;
        target.txt_task_correct = null;
        target.layout_stu_reply = null;
        target.task_detail = null;
        target.rv_yijiao_reading_preview = null;
        target.btn_start = null;
    }
}
