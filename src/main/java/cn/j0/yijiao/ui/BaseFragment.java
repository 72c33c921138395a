package cn.j0.yijiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.DynamicHandler;
import cn.j0.yijiao.annotation.EventBase;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.ui.widgets.dialog.LoadingDialog.SpotsDialog;
import cn.j0.yijiao.utils.AppLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base of the app's fragments. A subclass with @ContentView gets its layout inflated, its
 * @ViewInject fields filled and its @OnClick methods bound on the fragment's view, the same way
 * BaseActivity does it for activities. Subclasses that override onCreateView do all of it
 * themselves.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Kept after onDestroyView, so a fragment whose view is created again (a pager page coming
     * back) gets the same view and its fields stay valid.
     */
    private View mRootView;

    private SpotsDialog spotsDialog;

    /**
     * Runs once, on the first view, after injection and before onViewCreated.
     */
    protected abstract void initViewOnce(View view);

    /**
     * Runs each time the view is handed to the fragment manager, after initViewOnce.
     */
    protected abstract void initViewAlways(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        if (mRootView == null) {
            mRootView = inflater.inflate(contentView.value(), container, false);
            injectViews(mRootView);
            injectEvents(mRootView);
            initViewOnce(mRootView);
        }
        initViewAlways(mRootView);
        return mRootView;
    }

    private void injectViews(View root) {
        // Only fields declared on the concrete subclass, as in BaseActivity.
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (field.get(this) == null) {
                    int id = inject.value();
                    // With id 0 the view id is the resource id named like the field.
                    if (id == 0) {
                        id = getResources().getIdentifier(field.getName(), "id", getActivity().getPackageName());
                    }
                    field.set(this, root.findViewById(id));
                }
            } catch (Exception ex) {
                AppLog.e("injectViews failed. field = %s", ex, new Object[]{field});
            }
        }
    }

    private void injectEvents(View root) {
        // Public methods only, inherited ones included.
        for (Method method : getClass().getMethods()) {
            for (Annotation annotation : method.getAnnotations()) {
                Class<? extends Annotation> annotationType = annotation.annotationType();
                EventBase eventBase = annotationType.getAnnotation(EventBase.class);
                if (eventBase == null) {
                    continue;
                }
                try {
                    int[] viewIds = (int[]) annotationType.getDeclaredMethod("value").invoke(annotation);
                    DynamicHandler handler = new DynamicHandler(this);
                    handler.addMethod(eventBase.methodName(), method);
                    Object listener = Proxy.newProxyInstance(eventBase.listenerType().getClassLoader(),
                            new Class<?>[]{eventBase.listenerType()}, handler);
                    for (int viewId : viewIds) {
                        View view = root.findViewById(viewId);
                        view.getClass().getMethod(eventBase.listenerSetter(), eventBase.listenerType())
                                .invoke(view, listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showToastText(String text) {
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(int resId) {
        showToastText(getString(resId));
    }

    public void gotoActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getActivity(), cls));
        getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    public void gotoActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     * One dialog per fragment, created on first use and shown again afterwards.
     */
    public void showLoadingDialog() {
        if (spotsDialog == null) {
            spotsDialog = new SpotsDialog(getActivity());
        }
        spotsDialog.show();
    }

    public void closeLoadingDialog() {
        if (spotsDialog != null && spotsDialog.isShowing()) {
            spotsDialog.dismiss();
        }
    }
}
