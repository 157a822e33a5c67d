package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.QueryTransactionModel;

import java.util.Calendar;
import java.util.List;

/**
 * 交易查询列表Adapter
 */
public class QueryTransactionAdapter extends BaseExpandableListAdapter {

    // Layouts for groups and children in this list.
    private int childSelectedLayout = R.layout.query_withdrawal_child_item;
    /**
     * The selected and plain layouts are the same resources, so expansion and last-child state
     * never change how a row looks.
     */
    private int childLayout = R.layout.query_withdrawal_child_item;
    private int groupSelectedLayout = R.layout.query_withdrawal_item;
    private int groupLayout = R.layout.query_withdrawal_item;

    // Backing data for the list
    private List<QueryTransactionModel.StatisticsList> groups;
    private List<List<QueryTransactionModel.TradeModel>> childrenByGroup;

    // Cached information about the context in which this adapter is being used.
    private Context context;

    // Labels and values passed to the bind methods; always null.
    private String[] groupLabels;
    private int[] groupValues;
    private String[] childLabels;
    private int[] childValues;

    // LayoutInflater used for inflating views, cached for convenience.
    private LayoutInflater inflater;

    /**
     * @param context         required context
     * @param groups          group objects
     * @param childrenByGroup mapping from group to list of children
     */
    public QueryTransactionAdapter(Context context, List<QueryTransactionModel.StatisticsList> groups, List<List<QueryTransactionModel.TradeModel>> childrenByGroup) {
        // Both lists are kept by reference. Group i of groups pairs with entry i of
        // childrenByGroup, so the two lists must stay the same length and in the same order.
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.context = context;
        this.groupLabels = null;
        this.groupValues = null;
        this.childLabels = null;
        this.childValues = null;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    public Object getChild(int groupPosition, int childPosition) {
        // An out-of-range group or child position throws.
        return childrenByGroup.get(groupPosition).get(childPosition);
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
     * View, ViewGroup)
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view skips createChildView whatever isLastChild is. This works only because
        // both child layouts are the same resource.
        if (convertView == null) {
            // No view to reuse, so create a new View for this position.
            convertView = createChildView(isLastChild, parent);
        }
        bindChildView(convertView, childrenByGroup.get(groupPosition).get(childPosition), childLabels, childValues);
        return convertView;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    public int getChildrenCount(int groupPosition) {
        return childrenByGroup.get(groupPosition).size();
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    public int getGroupCount() {
        // The count comes from childrenByGroup, not groups. A groups list shorter than this throws
        // in getGroupView; extra entries in groups are never shown.
        return childrenByGroup.size();
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupView(int,
     * boolean, android.view.View, android.view.ViewGroup)
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No view to reuse, so create a new View for this position.
            convertView = createGroupView(isExpanded, parent);
        }
        bindGroupView(convertView, groups.get(groupPosition), groupLabels, groupValues);
        return convertView;
    }

    /**
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Creates the group View object specific to this ExpandableList.
     *
     * @param isExpanded is this group row expanded or not
     * @param parent     the parent ViewGroup
     * @return the group View object
     */
    public View createGroupView(boolean isExpanded, ViewGroup parent) {
        View groupView;
        if (isExpanded) {
            groupView = inflater.inflate(groupSelectedLayout, parent, false);
        } else {
            groupView = inflater.inflate(groupLayout, parent, false);
        }
        return groupView;
    }

    /**
     * Creates the child View object specific to this ExpandableList.
     *
     * @param isLastChild is this child the last child of its siblings
     * @param parent      the parent ViewGroup
     * @return the child View object
     */
    public View createChildView(boolean isLastChild, ViewGroup parent) {
        View groupView;

        if (isLastChild) {
            groupView = inflater.inflate(childSelectedLayout, parent, false);
        } else {
            groupView = inflater.inflate(childLayout, parent, false);
        }

        return groupView;
    }

    /**
     * Binds the given group View, which came from {@link #createGroupView(boolean, ViewGroup)},
     * to display data from the given group
     *
     * @param groupView     the group View to bind data to
     * @param group         the group from which to get the data
     * @param labels        the labels for this row (unused)
     * @param valueMappings values for the labels (unused)
     */
    private void bindGroupView(View groupView, QueryTransactionModel.StatisticsList group, String[] labels, int[] valueMappings) {
        TextView date = ((TextView) groupView.findViewById(R.id.date));
        TextView des = ((TextView) groupView.findViewById(R.id.des));
        TextView des2 = ((TextView) groupView.findViewById(R.id.des2));

        // Compares only the month number, 1 to 12, so an entry from any year in the current month
        // gets the current-month label.
        if (getCurrentMonth() == group.beginTimeMonth) {
            date.setText("本月");
        } else {
            date.setText(group.beginTimeMonth + " 月");
        }

        des.setText("收入: " + group.receiptAmount + "元");
        des2.setText("结算: " + group.settleAmount + "元");

    }

    //获取当前系统时间的月
    private long getCurrentMonth() {
        Calendar date = Calendar.getInstance();
        // Calendar.MONTH starts at zero, so adding 1 gives the range 1 to 12; for March, 2 + 1 =
        // 3.
        return date.get(Calendar.MONTH) + 1;
    }

    private void bindChildView(View childView, QueryTransactionModel.TradeModel info, String[] labels, int[] valueMappings) {
        TextView cardNo = ((TextView) childView.findViewById(R.id.card_no));
        TextView money = ((TextView) childView.findViewById(R.id.money));
        TextView time = ((TextView) childView.findViewById(R.id.time));
        TextView status = ((TextView) childView.findViewById(R.id.status));

        // A trade with a null id is a placeholder row. It shows the no-data text and clears the
        // other three fields, so a recycled view keeps no old values.
        if (info.id == null) {
            cardNo.setText("无数据");
            money.setText("");
            time.setText("");
            status.setText("");
        } else {
            cardNo.setText(info.shortPanByFormat + "(" + info.issuerCodeName + ")");
            // A null amount shows as empty rather than as "null" followed by the currency text.
            money.setText(info.orderAmt == null ? "" : info.orderAmt + "元");
            time.setText(info.formatTxnTime == null ? "" : info.formatTxnTime);

            // hadSign "0" marks a trade awaiting a signature and is shown in red. Every other
            // value shows the status name in the default colour. Both branches set the colour so a
            // recycled row never stays red.
            if ("0".equals(info.hadSign)) {
                status.setText("待补签");
                status.setTextColor(context.getResources().getColor(R.color.text_red));
            }else{
                status.setText(info.orderStatusName == null ? "" : info.orderStatusName);
                status.setTextColor(context.getResources().getColor(R.color.text_default));
            }
        }

    }

}
