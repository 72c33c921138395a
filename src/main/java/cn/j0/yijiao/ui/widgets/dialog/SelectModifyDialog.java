/*
 * Shows a full-width dialog pinned to the bottom of the screen with two tappable rows. The object
 * itself is the click listener for both rows, so the caller tells the choices apart by the id of
 * the view it receives. builder creates the dialog, and the setters and show act on that dialog,
 * so none of them work before builder.
 */
package cn.j0.yijiao.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.j0.yijiao.R;

/**
 * Bottom sheet with two choices, camera (llytCamera) and gallery (llytPhoto). A tap closes the
 * sheet and hands the tapped view to the listener. Call builder() first.
 */
public class SelectModifyDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    public SelectModifyDialog(Context context) {
        this.context = context;
    }

    public SelectModifyDialog builder() {
        // Inflated without a parent, so the size of the sheet comes from the window settings
        // below, not from the root of the layout.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_modify, null);
        view.findViewById(R.id.llytCamera).setOnClickListener(this);
        view.findViewById(R.id.llytPhoto).setOnClickListener(this);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Set on the dialog's window after its content: MATCH_PARENT spans the width of the screen
        // and WRAP_CONTENT keeps the sheet as tall as its rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public SelectModifyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public SelectModifyDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SelectModifyDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the listener runs; with no listener set, a tap only closes
        // it.
        dialog.dismiss();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
    }
}
