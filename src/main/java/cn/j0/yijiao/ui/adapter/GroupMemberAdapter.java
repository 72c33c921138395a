/*
 * Renders class members in a ListView, grouped by title. A row shows its header only when its
 * title differs from the row before it, so each group appears once only if the list arrives
 * ordered by title. Header counts come from setItemTitleCount, not from the list: numTch for admin
 * rows and numStu for the others. longClickPosition marks the one row whose remove button is
 * visible, and a long press sets it. A successful quitMember call takes the member out of the
 * list, decrements numStu and resets the selection to -1, which also redraws the list.
 */
package cn.j0.yijiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Member;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Class members in sections. A row whose title differs from the row above starts a section
 * headed by the title and its count (teachers for admins, students for the others). When managing,
 * a long press on a non-admin offers to remove that member from the class.
 */
public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private List<Member> list;
    private boolean isManage;
    /**
     * Must be set through setClassId before any removal, because quitMember receives it.
     */
    private String classId;
    /**
     * Adapter position of the row that shows its remove button, or -1 when no row does.
     */
    private int longClickPosition = -1;
    /**
     * Caller-supplied header counts; the only local change is numStu going down after a removal.
     */
    private int numTch;
    private int numStu;

    public GroupMemberAdapter(Context context, List<Member> list, boolean isManage) {
        this.context = context;
        this.list = list;
        this.isManage = isManage;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getLongClickPosition() {
        return longClickPosition;
    }

    /**
     * -1 clears the selection.
     */
    public void setLongClickPosition(int longClickPosition) {
        this.longClickPosition = longClickPosition;
        // A redraw hides the button on the previous row and shows it on the new one.
        notifyDataSetChanged();
    }

    /**
     * Not recomputed from the list, so the caller has to keep these counts consistent with it.
     */
    public void setItemTitleCount(int numTch, int numStu) {
        this.numTch = numTch;
        this.numStu = numStu;
    }

    public void reloadData(List<Member> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a member is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group_member_item, parent, false);
        }
        final Member member = list.get(position);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        // For titles A, A, B, headers show at positions 0 and 2. equals is called on the current
        // title, so titles must be non-null.
        if (position == 0 || !member.getTitle().equals(list.get(position - 1).getTitle())) {
            // For example, an admin row with numTch 3 reads "title (3)".
            txtTitle.setText(member.getTitle() + " (" + (member.getIs_admin() == 1 ? numTch : numStu) + ")");
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            // The header is hidden explicitly because a recycled view may come from a row that
            // showed one.
            txtTitle.setVisibility(View.GONE);
        }
        ImageLoadUtil.loadWithHolder(context, member.getUserAvatar(), R.drawable.ic_launcher_j0task,
                (ImageView) convertView.findViewById(R.id.imgAvatar));
        ((TextView) convertView.findViewById(R.id.txtName)).setText(member.getUserName());

        View txtRemove = convertView.findViewById(R.id.txtRemove);
        // This is reset on every bind, so a recycled view never keeps a stale remove button.
        txtRemove.setVisibility(position == longClickPosition ? View.VISIBLE : View.GONE);
        // The listener is rebound on each call so that a recycled view removes the member now at
        // this position.
        txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMember(member);
            }
        });
        View row = convertView.findViewById(R.id.llytMember);
        // Admins never get a remove option. The else branch clears any listener that a recycled
        // view carried from a removable row.
        if (isManage && member.getIs_admin() != 1) {
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setLongClickPosition(position);
                    return true;
                }
            });
        } else {
            row.setOnLongClickListener(null);
            row.setLongClickable(false);
        }
        return convertView;
    }

    private void removeMember(final Member member) {
        GroupApi.getInstance().quitMember(classId, member.getUserId(),
                Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback((Activity) context) {
                    @Override
                    public void success(JSONObject response) {
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // This list is the same object passed to the constructor or
                            // reloadData, so the caller's list shrinks too.
                            list.remove(member);
                            // Only non-admins can be selected, so only the student count drops.
                            numStu--;
                            // Clears the selection and redraws without the removed member.
                            setLongClickPosition(-1);
                        } else {
                            Toast.makeText(context, AppUtil.getFormatMessage(status,
                                    response.getString("message")), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        Toast.makeText(context, AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
