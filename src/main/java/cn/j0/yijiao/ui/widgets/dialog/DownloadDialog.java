/*
 * Wraps a plain Dialog whose content is a title above a NumberProgressBar. builder inflates the
 * layout and creates the dialog; every other method forwards to those views or to that dialog, so
 * calling one before builder fails on a null field. Callers move the progress directly through
 * getNumberProgressBar.
 */
package cn.j0.yijiao.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.ui.widgets.common.NumberProgressBar;

/**
 * Download progress dialog: a title above a NumberProgressBar. Call builder() first.
 */
public class DownloadDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private NumberProgressBar numberProgressBar;

    public DownloadDialog(Context context) {
        this.context = context;
    }

    public DownloadDialog builder() {
        View view = View.inflate(context, R.layout.dialog_download, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_download_title);
        numberProgressBar = (NumberProgressBar) view.findViewById(R.id.download_progress);
        dialog = new Dialog(context);
        // Window features have to be requested before setContentView; Android rejects them once
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public DownloadDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public DownloadDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public NumberProgressBar getNumberProgressBar() {
        return numberProgressBar;
    }

    public void setOnCancelListener(final CancelListener listener) {
        // The DialogInterface argument is dropped. The listener hears only a cancel, such as the
        // back key or an outside touch when allowed, and not a plain dismiss().
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface CancelListener {
        void onCancel();
    }
}
