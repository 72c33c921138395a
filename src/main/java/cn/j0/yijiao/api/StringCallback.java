/*
 * Base callback for string responses: it shows a failure's message as a short toast on the given
 * activity, and it ignores success unless a subclass overrides it.
 */
package cn.j0.yijiao.api;

import android.app.Activity;
import android.widget.Toast;

public class StringCallback implements BaseApi.Callback<String>{

    private Activity context;

    public StringCallback(Activity context){
        this.context = context;
    }

    @Override
    public Activity getActivity() {
        return context;
    }

    @Override
    public void success(String response) {

    }

    @Override
    public void error(Throwable error) {

        if(error!=null && context!=null) {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
