/*
 * Common base for the app's screens: it runs a fixed onCreate sequence, keeps the application's
 * activity list and active flag current, and offers navigation, toast, dialog and tab-style
 * helpers. onCreate measures the screen and calls the subclass's preOnCreate before the platform
 * onCreate. It then sets the layout, fields and listeners from annotations before postOnCreate, so
 * subclasses see bound views there. onResume and onStop together toggle an app-wide active flag;
 * on a return to the front, onResume fires a foreground event and clears the app's notification.
 * Most navigation helpers pair each start or finish with slide animations: forward slides in from
 * the right, back from the left.
 */
package cn.j0.yijiao.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.DynamicHandler;
import cn.j0.yijiao.annotation.EventBase;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.m.Schedule;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.widgets.common.PagerSlidingTabStrip;
import cn.j0.yijiao.ui.widgets.dialog.LoadingDialog.SpotsDialog;
import cn.j0.yijiao.utils.AlarmUtil;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.CommonUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both are filled at the very start of onCreate, so subclasses can read them from preOnCreate
     * onward.
     */
    protected int screenHeight;
    protected int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        screenWidth = CommonUtil.getScreenWidth(this);
        screenHeight = CommonUtil.getScreenHeight(this);

        // preOnCreate runs before super.onCreate and before any layout is set.
        preOnCreate();

        super.onCreate(savedInstanceState);
        AppLog.d("onCreate, activity = %s", this);

        // The order matters: injectViews uses findViewById, which can only find views once
        // injectContentView has set the layout, and injectEvents looks up the same views by id.
        injectContentView();
        injectViews();
        injectEvents();

        postOnCreate(savedInstanceState);

        // Added last and removed in onDestroy, so the application list holds activities that have
        // finished onCreate and are not yet destroyed.
        BaseApplication.getInstance().getActivities().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLog.d("onResume, activity = %s", this);
        // Recorded on every resume, so it tracks the most recently resumed screen.
        BaseApplication.getInstance().setCurrentActivity(this);

        // 判断是否app从后台重新回到前台，处理相应事件。
        if (!BaseApplication.getInstance().isAppActive()) {
            // The flag is only cleared in onStop when the app is no longer in the foreground.
            // Moving between the app's own screens therefore keeps it set, and this branch runs
            // once for each return from the background, not on every screen switch.
            BaseApplication.getInstance().getKvo().fire("DidEnterForeground");

            // 从前台重新进入应用，清除之前推送的消息；
            removeNotification();
            BaseApplication.getInstance().setAppActive(true);
        }
    }

    /**
     * Reset at the start of each setAlarms call and set to true once the server answers with the
     * success status.
     */
    private boolean isSetAlarmsSuccess;
    /**
     * Acts only for a logged-in teacher: it fetches the reminder schedule for the user's uuid and,
     * on a success status, registers reminders and stores the list on the application. With no
     * user, a non-teacher user, or any other status, nothing is set.
     */
    protected void setAlarms(){
        isSetAlarmsSuccess = false;
        final User currentUser = Session.getInstance().getCurrentUser();
        if(currentUser != null){
            if(currentUser.isTeacher()) { // 老师
                GroupApi.getInstance().getRemindSchedule(currentUser.getUuid(), new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            isSetAlarmsSuccess = true;
                            List<Schedule> list = Schedule.getSchedules(response.getJSONArray("schedules"));
                            if(list != null && !list.isEmpty()) {
                                // Every schedule first goes through setReminder with false in one
                                // full pass, and only then through a second full pass with true.
                                for(Schedule schedule : list){
                                    AlarmUtil.getInstance(BaseActivity.this);
                                    AlarmUtil.setReminder(BaseActivity.this, schedule, false, AppConstant.ALARM_ACTION);
                                }
                                for(Schedule schedule : list){
                                    AlarmUtil.getInstance(BaseActivity.this);
                                    AlarmUtil.setReminder(BaseActivity.this, schedule, true, AppConstant.ALARM_ACTION);
                                }
                                // An empty or missing list leaves the stored schedule list
                                // unchanged.
                                BaseApplication.getInstance().setScheduleList(list);
                            }

                            if(!isSetAlarmsSuccess){
                                setAlarms(); // 拉取日程失败，继续拉取。
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * preOnCreate runs before super.onCreate; postOnCreate runs after the layout, annotated fields
     * and event listeners are bound.
     */
    protected abstract void preOnCreate();
    protected abstract void postOnCreate(Bundle savedInstanceState);

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d("onPause, activity = %s", this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d("onStop, activity = %s", this);
        // mark the app as inactive once it is no longer in the foreground
        if (!BaseApplication.getInstance().isAppOnForeground()) {
            // A stop caused by moving to another of the app's screens keeps the flag set, because
            // the app is still in the foreground.
            BaseApplication.getInstance().setAppActive(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d("onDestroy, activity = %s", this);
        BaseApplication.getInstance().getActivities().remove(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(!BaseApplication.getInstance().isDebug()){
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays the back slide; the backtoActivity overloads call
        // overridePendingTransition again right after finish() with their own animations.
        overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
        AppLog.d("finish, activity = %s", this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow, enabled in setAppSupportActionBar, finishes this screen
                // with the back slide; other items go to the platform handling.
                backtoActivity();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    protected void back(){
        backtoActivity();
    }

    protected void setAppSupportActionBar(Toolbar toolbar, int titleId){
        setAppSupportActionBar(toolbar, getString(titleId));
    }

    /**
     * The toolbar must be made the action bar before getSupportActionBar is read. The up arrow
     * turned on here is handled in onOptionsItemSelected.
     */
    protected void setAppSupportActionBar(Toolbar toolbar, String title){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Uses reflection to set the private ViewConfiguration field sHasPermanentMenuKey to false, so
     * the framework treats the device as lacking a hardware menu key and shows the overflow
     * button. Any failure, such as the field not existing, is only printed.
     */
    protected void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tabs keep their natural width, and sizes are converted from dp or sp to pixels with the
     * display metrics. At density 2.0 the underline is 2 px and the indicator 4 px; at a scaled
     * density of 2.0 the 14 sp text is 28 px.
     */
    public void setTabsValue(PagerSlidingTabStrip tabs) {
        // 获取屏幕的显示参数
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setAllCaps(false);
        tabs.setShouldExpand(false);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setTextColor(Color.parseColor("#FFDFDFDF"));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.WHITE);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.WHITE);
        tabs.setTabBackground(0);
    }


    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     */
    public void gotoActivity(Class<? extends Activity> cls){
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivity(intent);
        // Called after startActivity so that it applies to this transition: the new screen enters
        // from the right and this one exits to the left.
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     * @param bundle
     *          Bundle
     */
    public void gotoActivity(Class<? extends Activity> cls, int enterAnim, int exitAnim, Bundle bundle){
        Intent intent = new Intent(BaseActivity.this, cls);
        // The bundle's entries are copied into the intent as extras for the started screen.
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     */
    public void gotoActivity(Class<? extends Activity> cls, int enterAnim, int exitAnim) {
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param bundle
     *          Bundle
     */
    public void gotoActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param requestCode
     *          int
     * @param bundle
     *          Bundle
     */
    public void gotoActivityForResult(Class<? extends Activity> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtras(bundle);
        // The started screen's result comes back to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     * @param requestCode
     *          int
     * @param bundle
     *          Bundle
     */
    public void gotoActivityForResult(Class<? extends Activity> cls, int enterAnim, int exitAnim, int requestCode, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     * @param requestCode
     *          int
     */
    public void gotoActivityForResult(Class<? extends Activity> cls, int enterAnim, int exitAnim, int requestCode) {
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     *
     *
     * 跳转到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param requestCode
     *          int
     */
    public void gotoActivityForResult(Class<? extends Activity> cls, int requestCode) {
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     *
     *
     * 回访到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param resultCode
     *          int
     * @param bundle
     *          Bundle
     */
    public void backtoActivity(Class<? extends Activity> cls, int resultCode, Bundle bundle) {
        // cls only sets the intent's component. setResult hands the intent back as result data to
        // the activity that started this one for a result, and finish() then closes this screen.
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
    }

    /**
     *
     *
     * 回访到activity
     *
     * @param cls
     *          Class<? extends Activity>
     * @param resultCode
     *          int
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     * @param bundle
     *          Bundle
     */
    public void backtoActivity(Class<? extends Activity> cls, int resultCode, int enterAnim, int exitAnim, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     *
     *
     * 回访到activity
     *
     * @param resultCode
     *          int
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     * @param bundle
     *          Bundle
     */
    public void backtoActivity(int resultCode, int enterAnim, int exitAnim, Bundle bundle) {
        // An intent without a target carries only the bundle back as the result data.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     *
     *
     * 回访到activity
     *
     * @param resultCode
     *          int
     * @param bundle
     *          Bundle
     */
    public void backtoActivity(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
    }

    public void backtoActivity(int resultCode) {
        // Sets the result code with no data intent.
        setResult(resultCode);
        finish();
        overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
    }

    public void backtoActivity() {
        finish();
        overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
    }

    /**
     *
     *
     * 回访到activity
     *
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     */
    public void backtoActivity(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     *
     *
     * 回访到activity
     *
     * @param resultCode
     *          int
     * @param enterAnim
     *          int
     * @param exitAnim
     *          int
     */
    public void backtoActivity(int resultCode, int enterAnim, int exitAnim) {
        setResult(resultCode);
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Cancels the notification whose id is the value of R.string.app_name; onResume calls this on
     * each return to the foreground.
     */
    public void removeNotification() {
        ((NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE)).cancel(R.string.app_name);
    }

    /**
     * show notification in app
     */
    @SuppressWarnings("deprecation")
    public void showNotificationInApp() {
        // Posts with id 0, so each call replaces the last notification with that id. DEFAULT_ALL
        // turns on the default sound, vibration and lights, and the notification carries only a
        // small icon, with no title, text or tap action.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        Notification mNotification = mBuilder.setSmallIcon(R.drawable.ic_launcher_j0task).build();

        mNotification.defaults = Notification.DEFAULT_ALL;
        nm.notify(0, mNotification);
    }

    public void logEvent(String eventCode,
                         String eventName) {
        // Only writes the event to the debug log.
        AppLog.d("eventCode:%s, eventName:%s", eventCode, eventName);
    }

    public void injectContentView() {
        try {
            Class<?> clazz = this.getClass();
            ContentView inject = clazz.getAnnotation(ContentView.class);
            if (inject != null) {
                int contentViewLayoutId = inject.value();
                setContentView(contentViewLayoutId);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void injectViews(){
        try {
            Class<?> clazz = this.getClass();
            // getDeclaredFields lists only the fields that the concrete subclass itself declares,
            // not inherited ones, so annotated fields in a class between it and BaseActivity are
            // not injected.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                try {
                    if (field.isAnnotationPresent(ViewInject.class)) {
                        ViewInject inject = field.getAnnotation(ViewInject.class);
                        int id = inject.value();
                        field.setAccessible(true);
                        // A field that already holds a value is left as it is.
                        if (field.get(this) == null) {
                            // An annotation value of 0 means the id is looked up by the field's
                            // name, so a field named btnSave binds to the view with id btnSave.
                            if (id == 0) {
                                // use field name to find view
                                id = this.getResources().getIdentifier(field.getName(), "id", this.getPackageName());
                            }
                            field.set(this, this.findViewById(id));
                        }
                    }
                }
                catch(Exception ex) {
                    // Failures are caught per field, so a bad field is logged and the remaining
                    // fields are still injected.
                    AppLog.e("injectViews failed. field = %s", ex, new Object[]{field});
                }
            }
        } catch (IllegalArgumentException e) {
            AppLog.e("injectViews failed.", e);
        }
    }

    private void injectEvents() {
        Class<?> clazz = this.getClass();
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                Class<?extends Annotation> annotationType = annotation.annotationType();
                EventBase eventBase = annotationType.getAnnotation(EventBase.class);
                if (eventBase != null) {
                    String listenerSetter = eventBase.listenerSetter();
                    Class<?> listenerType = eventBase.listenerType();
                    String methodName = eventBase.methodName();
                    try {
                        Method aMethod = annotationType.getDeclaredMethod("value");
                        int[] viewIds = (int[]) aMethod.invoke(annotation);

                        // The handler is bound to this activity and maps the listener method name
                        // to the annotated method.
                        DynamicHandler handler = new DynamicHandler(this);
                        handler.addMethod(methodName, method);

                        Object listener = Proxy.newProxyInstance(
                                listenerType.getClassLoader(),
                                new Class<?>[]{listenerType},
                                handler);
                        for (int viewId : viewIds) {
                            View view = this.findViewById(viewId);

                            // The setter is found on the view's runtime class by exact name and
                            // parameter type. Any exception, such as a view missing from the
                            // layout, skips the rest of that annotation's views, but later
                            // annotations are still processed.
                            Method setEventListenerMethod = view.getClass().getMethod(listenerSetter, listenerType);
                            setEventListenerMethod.invoke(view, listener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** 弹出对话框 */
    public void showMessage(String title, String message, String btnTitle) {
        // Shows a dialog with a single positive button and no click handler of its own.
        new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .positiveText(btnTitle)
                .show();

    }

    public void showToastText(String text,
            int
            duration) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), text, duration).show();
    }

    public void showToastText(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }
    
    public void showToastText(String text,
            Object... args) {
        // text is a String.format pattern, so ("%d new", 3) shows "3 new". A call with a single
        // int argument resolves to the (String, int) overload instead, and that int is taken as
        // the duration.
        showToastText(String.format(text, args), Toast.LENGTH_SHORT);
    }

    public void showToastText(int resId) {
        showToastText(getString(resId), Toast.LENGTH_SHORT);
    }
    
    public void showToastText(int resId,
            Object... args) {
        // The string resource is resolved first and then used as the format pattern.
        showToastText(String.format(getString(resId), args), Toast.LENGTH_SHORT);
    }

    public void showTopHintTost(String text) {


        // Inflates toast_top with no parent and shows the text in its txtMessage view near the
        // top, offset 10 dp down. showHintTost uses the same layout 70 dp down, and
        // showErrorHintTost uses the toast_error layout centred.
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_top, null);
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        int yOffset = CommonUtil.dip2px(this, 10);
        toast.setGravity(Gravity.TOP, 0, yOffset);
        TextView view = (TextView) toastRoot.findViewById(R.id.txtMessage);
        view.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showTopHintTost(int resId) {
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_top, null);
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        int yOffset = CommonUtil.dip2px(this, 10);
        toast.setGravity(Gravity.TOP, 0, yOffset);
        TextView view = (TextView) toastRoot.findViewById(R.id.txtMessage);
        // Same as the String version, except the text is set from a string resource id.
        view.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showHintTost(String text) {
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_top, null);
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        int yOffset = CommonUtil.dip2px(this, 70);
        toast.setGravity(Gravity.TOP, 0, yOffset);
        TextView view = (TextView) toastRoot.findViewById(R.id.txtMessage);
        view.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showHintTost(int resId) {
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_top, null);
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        int yOffset = CommonUtil.dip2px(this, 70);
        toast.setGravity(Gravity.TOP, 0, yOffset);
        TextView view = (TextView) toastRoot.findViewById(R.id.txtMessage);
        view.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showErrorHintTost(String text) {
        // Centred with no offset, unlike the top-anchored hint toasts.
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_error, null);
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView view = (TextView) toastRoot.findViewById(R.id.txtMessage);
        view.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showErrorHintTost(int resId) {
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_error, null);
        Toast toast = new Toast(this);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView view = (TextView) toastRoot.findViewById(R.id.txtMessage);
        view.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Blocks the calling thread for the whole wait; on the main thread this freezes the UI. An
     * interrupt ends the wait early and is only printed.
     */
    public void sleep(long dwMillis) {
        try {
            Thread.sleep(dwMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first showLoadingDialog call and reused after that, so repeated calls show
     * the same dialog.
     */
    private SpotsDialog spotsDialog;

    public void showLoadingDialog(){
        if(spotsDialog == null){
            spotsDialog = new SpotsDialog(this);
            spotsDialog.show();
        }else{
            spotsDialog.show();
        }
    }

    public void closeLoadingDialog(){
        // Dismisses only a dialog that exists and is showing, so calling this with no dialog, or
        // twice, does nothing.
        if(spotsDialog != null && spotsDialog.isShowing()){
            spotsDialog.dismiss();
        }
    }
}
