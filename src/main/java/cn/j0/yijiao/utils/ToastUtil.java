/*
 * Shows a short, vertically centered toast made from a custom layout holding an icon and the given
 * text. One Toast object is kept in a static field and reused, so each new message swaps the view
 * of that shared toast instead of making another.
 */
package cn.j0.yijiao.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.j0.yijiao.R;

public class ToastUtil {

    private static Toast toast = null;

    public static void Show(Context context, String message) {

        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View v = inflater.inflate(R.layout.toast_xml, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_toast);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_toast);
        iv.setBackgroundResource(R.drawable.ic_launcher_j0task);
        tv.setText(message);

        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        }
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

}
