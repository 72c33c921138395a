/*
 * Builds a filter dialog with three single-choice groups, question type, mastery and mistake
 * reason, each in its own grid. Each of the three init methods fills one group through initGroup
 * and records its starting index in indexes. Taps update that index, and OK hands all three
 * indexes to the listener. addOption and setChecked are also used by SelectReasonDialog, and the
 * selected flag they set is what marks an option as chosen.
 */
package cn.j0.yijiao.ui.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.rey.material.app.Dialog;

import java.util.List;

import cn.j0.yijiao.R;

/**
 * 错题筛选：题型、掌握情况、错误原因各选一项，确定后回调所选的下标（未选为-1）
 */
public class WrongFliterDialog {

    private Dialog dialog;
    private View contentView;
    /**
     * 题型、掌握情况、错误原因的选中下标
     */
    private int[] indexes = {-1, -1, -1};
    private OnOKClickListener onOKClickListener;

    public WrongFliterDialog(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_wrong_fliter, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.title("筛选")
                .positiveAction("确定")
                .negativeAction("取消")
                .contentView(contentView)
                .layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes whatever indexes holds at that moment. A group that was never set up, or
                // has nothing chosen, reports -1.
                onOKClickListener.getOptions(indexes[0], indexes[1], indexes[2]);
            }
        });
        dialog.negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener, but taps made before it
                // stay in indexes.
                dialog.dismiss();
            }
        });
    }

    public WrongFliterDialog initTypeUI(List<String> types, int selected) {
        initGroup(0, R.id.gridType, types, selected);
        return this;
    }

    public WrongFliterDialog initStateUI(List<String> states, int selected) {
        initGroup(1, R.id.gridState, states, selected);
        return this;
    }

    public WrongFliterDialog initReasonUI(List<String> reasons, int selected) {
        initGroup(2, R.id.gridReason, reasons, selected);
        return this;
    }

    public WrongFliterDialog setOkClickListener(OnOKClickListener onOKClickListener) {
        this.onOKClickListener = onOKClickListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 单选：点击一项时取消同组其他项
     */
    private void initGroup(final int group, int gridId, List<String> options, int selected) {
        // The starting index is stored as given. A selected of -1, or one past the end, checks
        // nothing and is reported back unchanged unless a tap replaces it.
        indexes[group] = selected;
        final GridLayout grid = (GridLayout) contentView.findViewById(gridId);
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            addOption(grid, options.get(i), i == selected).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks every child of the grid and checks the tapped one, which relies on
                    // child j being option j. Tapping a checked option keeps it checked, so a
                    // group cannot be cleared by tapping.
                    for (int j = 0; j < grid.getChildCount(); j++) {
                        setChecked((TextView) grid.getChildAt(j), j == index);
                    }
                    indexes[group] = index;
                }
            });
        }
    }

    static TextView addOption(GridLayout grid, String text, boolean checked) {
        TextView option = new TextView(grid.getContext());
        // Density is truncated to a whole number before scaling. On a density-2 screen the padding
        // is 24 px by 12 px and the margins are 8 px.
        int dp = (int) grid.getResources().getDisplayMetrics().density;
        option.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        option.setText(text);
        setChecked(option, checked);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.setMargins(4 * dp, 4 * dp, 4 * dp, 4 * dp);
        grid.addView(option, params);
        return option;
    }

    static void setChecked(TextView option, boolean checked) {
        // The selected state carries the choice; the background and text colours only show it.
        option.setSelected(checked);
        option.setBackgroundColor(checked ? Color.parseColor("#FF16A085") : Color.parseColor("#FFEEEEEE"));
        option.setTextColor(checked ? Color.WHITE : Color.parseColor("#FF333333"));
    }

    public interface OnOKClickListener {
        void getOptions(int typeIndex, int stateIndex, int reasonIndex);
    }
}
