/*
 * Hosts one fragment whose class name and optional FragmentArgs arrive as intent extras, and
 * offers the rename/delete dialogs for resource items (directories and attachments). launch packs
 * the extras; onCreate builds the fragment by reflection, injects its arguments and adds it to the
 * container, then sets up the toolbar. showEditDocDialog stores a ModifyResourceListener and opens
 * an option list that leads to either the rename or the delete dialog. Each dialog sends a DocApi
 * request for the current session user, and the stored listener is told the outcome by list
 * position.
 */
package cn.j0.yijiao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.DocApi;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.resource.Directory;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.utils.AppUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ResourceActivity extends BaseActivity {
    /**
     * Tag under which the hosted fragment is added, so it can be looked up later with
     * findFragmentByTag.
     */
    public static final String FRAGMENT_TAG = "FRAGMENT_CONTAINER";

    protected Toolbar mToolbar;
    public List<Object> mSelectDoc = new ArrayList<>();
    /**
     * Set on each showEditDocDialog call and read by the network callbacks, so a newer dialog
     * replaces the listener that any request still in flight will report to.
     */
    private ModifyResourceListener mModifyResourceListener;

    /**
     * The fragment is named by its fully qualified class name, which onCreate resolves with
     * Class.forName; args is optional and left out of the intent when null.
     */
    public static void launch(Activity activity, Class<? extends Fragment> clazz, FragmentArgs args) {
        Intent intent = new Intent(activity, ResourceActivity.class);
        intent.putExtra("className", clazz.getName());
        if (args != null)
            intent.putExtra("args", args);

        activity.startActivity(intent);
    }

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_fragment_container);

        // A missing or empty class name leaves nothing to show, so the activity closes at once.
        String className = getIntent().getStringExtra("className");
        if (TextUtils.isEmpty(className)) {
            finish();
            return;
        }

        FragmentArgs args = (FragmentArgs) getIntent().getSerializableExtra("args");
        Class<?> clazz = null;
        Fragment fragment = null;
        // Class.newInstance needs a public no-argument constructor; any failure here (unknown
        // class, not a Fragment, no such constructor) closes the activity.
        try {
            clazz = Class.forName(className);
            fragment = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        //注入参数
        try {
            // setArguments is called by reflection with the Bundle built from FragmentArgs; any
            // exception is swallowed, so the fragment is still added, just without arguments.
            if (args != null) {
                Method method = clazz.getMethod("setArguments", Bundle.class);
                method.invoke(fragment, FragmentArgs.transToBundle(args));
            }

        } catch (Exception e) {
        }

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.comm_fragment_container, fragment, FRAGMENT_TAG).commit();
        }

        // The toolbar is optional in this layout; the home-as-up arrow is enabled only when it is
        // found.
        mToolbar = ButterKnife.findById(this, R.id.toolbar);
        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Item 0 of the modify_doc_options array opens the rename dialog and item 1 the delete dialog;
     * any other index does nothing.
     */
    public void showEditDocDialog(final Object item, final int position, final ModifyResourceListener listener) {
        mModifyResourceListener = listener;

        new MaterialDialog.Builder(this)
                .items(R.array.modify_doc_options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 0) {
                            showModifyDialog(item, position);
                        } else if (which == 1) {
                            showDeleteDialog(item, position);
                        }
                    }
                })
                .show();
    }

    private void showDeleteDialog(final Object item, final int position) {
        new MaterialDialog.Builder(this)
                .title(R.string.delete)
                .content(R.string.delete_hiht)
                .positiveText(R.string.alert_dialog_confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // A Directory is deleted with type 0 and an Attachment with type 1; any
                        // other object falls through with type 0 and an empty id.
                        int deltype = 0;
                        String itemId = "";
                        if (item instanceof Directory) {
                            itemId = ((Directory) item).getId();
                        } else if (item instanceof Attachment) {
                            deltype = 1;
                            itemId = ((Attachment) item).getId();
                        }
                        asyncDeleteItem(deltype, itemId, position);
                    }
                })
                .show();
    }

    private void showModifyDialog(final Object item, final int position) {
        new MaterialDialog.Builder(this)
                .title(R.string.modify_name)
                .positiveText(R.string.alert_dialog_confirm)
                .input(R.string.doc_name, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        String name = charSequence.toString();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(ResourceActivity.this, R.string.name_empty, Toast.LENGTH_SHORT).show();
                        } else {
                            String itemId = "";
                            // itemType is 1 for every item, while renameType selects the kind: 0
                            // for a directory, 15 for a micro-course attachment, 1 for any other
                            // attachment. For example, an Attachment whose type is
                            // ITEM_TYPE_MICRO_COURSE is sent as (id, 1, name, 15).
                            int itemType = 1;
                            int renameType = 0;
                            if (item instanceof Directory) {
                                itemId = ((Directory) item).getId();
                            } else {
                                // Anything that is not a Directory is treated as an Attachment
                                // here.
                                Attachment attachment = (Attachment) item;
                                itemId = attachment.getId();
                                if (attachment.getType() == Attachment.ITEM_TYPE_MICRO_COURSE) {
                                    renameType = 15;
                                } else {
                                    renameType = 1;
                                }
                            }
                            asyncModifyItem(itemId, itemType, name, renameType, position);
                        }
                    }
                })
                .show();
    }

    private void asyncDeleteItem(int deltype, String id, final int position) {
        // The loading dialog opened here is closed on both the success and the error path.
        showLoadingDialog();
        DocApi.getInstance().deleteItem(deltype, id, Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                closeLoadingDialog();
                int status = response.getInteger("status");
                // Only a success status reaches the listener; any other status is shown as a toast
                // built from the status code and the server's message.
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    mModifyResourceListener.onDeleteSuccess(position);
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }

            }

            @Override
            public void error(Throwable throwable) {
                closeLoadingDialog();
                showToastText(AppUtil.getResponseErrorMessage(throwable));
            }
        });
    }

    private void asyncModifyItem(String itemId, int itemType, final String name, int renameType, final int position) {
        DocApi.getInstance().renameItem(itemId, itemType, name, renameType, Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                closeLoadingDialog();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The listener gets the name as typed, so the list can update its row without
                    // reloading.
                    mModifyResourceListener.onRenameSuccess(name, position);
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable throwable) {
                closeLoadingDialog();
                showToastText(AppUtil.getResponseErrorMessage(throwable));
            }
        });
    }

    /**
     * Implemented by the caller of showEditDocDialog to update its list after a server-confirmed
     * rename or delete at the given position.
     */
    public interface ModifyResourceListener {
        void onRenameSuccess(String name, int position);

        void onDeleteSuccess(int position);
    }

}
