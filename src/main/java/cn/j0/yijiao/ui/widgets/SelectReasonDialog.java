/*
 * Offers every mistake reason as a toggle in a grid and reports the checked ones when OK is
 * tapped. initReasonUI builds the toggles with WrongFliterDialog's helpers and records each reason
 * and its toggle at the same index in two parallel lists. The OK handler walks those lists and
 * collects the reasons whose toggle is selected, in the order given to initReasonUI.
 * setOkClickListener supplies the receiver of that list.
 */
package cn.j0.yijiao.ui.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.rey.material.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.wrong.SysReason;

/**
 * 选择错误原因（可多选），确定后按列表顺序回调选中的原因
 */
public class SelectReasonDialog {

    private Dialog dialog;
    private View contentView;
    /**
     * Kept in step with options: options.get(i) is the toggle for reasons.get(i).
     */
    private List<SysReason> reasons = new ArrayList<>();
    private List<TextView> options = new ArrayList<>();
    private OnOKClickListener onOKClickListener;

    public SelectReasonDialog(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_reason, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.title("错误原因")
                .positiveAction("确定")
                .negativeAction("取消")
                .contentView(contentView)
                .layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with the
                // dialog already closed.
                dialog.dismiss();
                List<SysReason> selected = new ArrayList<>();
                for (int i = 0; i < options.size(); i++) {
                    // The selected flag set by setChecked is the only record of a choice; the
                    // colours only mirror it.
                    if (options.get(i).isSelected()) {
                        selected.add(reasons.get(i));
                    }
                }
                onOKClickListener.getOptions(selected);
            }
        });
        dialog.negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * @param selected 已选的原因，按 sysReasonId 匹配，可为null
     */
    public SelectReasonDialog initReasonUI(List<SysReason> all, List<SysReason> selected) {
        GridLayout grid = (GridLayout) contentView.findViewById(R.id.gridReason);
        for (SysReason reason : all) {
            boolean checked = false;
            if (selected != null) {
                for (SysReason s : selected) {
                    // Matching is by id rather than by object, so a selected list built from other
                    // SysReason instances still checks the right toggles. With all set to [a, b,
                    // c] and selected set to [b], only b starts checked.
                    if (reason.getSysReasonId().equals(s.getSysReasonId())) {
                        checked = true;
                        break;
                    }
                }
            }
            TextView option = WrongFliterDialog.addOption(grid, reason.getSysReasonName(), checked);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips only this toggle, so several reasons can be checked at once.
                    WrongFliterDialog.setChecked((TextView) v, !v.isSelected());
                }
            });
            reasons.add(reason);
            options.add(option);
        }
        return this;
    }

    public SelectReasonDialog setOkClickListener(OnOKClickListener onOKClickListener) {
        this.onOKClickListener = onOKClickListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnOKClickListener {
        void getOptions(List<SysReason> selected);
    }
}
