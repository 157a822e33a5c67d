/*
 * Two-level expandable list of withdrawal results. Each QueryWithdrawalGroup row shows a date,
 * count and total, and each Withdrawal child shows account, amount, time and status. groups and
 * childLists are parallel lists indexed by group position. Views are inflated only when no view is
 * recycled and are rebound on every call.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.QueryWithdrawalGroup;
import com.zaltedex.mpos.shengshua.model.Withdrawal;

import java.util.List;

/**
 * 提现查询结果的分组列表
 */
public class QueryWithdrawalAdapter extends BaseExpandableListAdapter {

	private List<QueryWithdrawalGroup> groups;
	private List<List<Withdrawal>> childLists;

	/**
	 * The checked and plain layouts are the same resource, so a recycled view fits either state.
	 */
	private int childLayoutChecked = R.layout.query_withdrawal_child_item;
	private int childLayout = R.layout.query_withdrawal_child_item;
	private int groupLayoutChecked = R.layout.query_withdrawal_item;
	private int groupLayout = R.layout.query_withdrawal_item;

	/**
	 * These arrays stay null; the bind methods take them as parameters but never read them.
	 */
	private String[] groupKeys;
	private int[] groupViewIds;
	private String[] childKeys;
	private int[] childViewIds;

	private LayoutInflater inflater;
	private Context context;

	public QueryWithdrawalAdapter(Context context,
			List<QueryWithdrawalGroup> groups, List<List<Withdrawal>> childs) {
		this.groups = groups;
		this.childLists = childs;
		this.context = context;
		groupKeys = null;
		groupViewIds = null;
		childKeys = null;
		childViewIds = null;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childLists.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		// The child is fetched before the view check, so a bad index fails whether or not a view
		// is recycled.
		Withdrawal list = childLists.get(groupPosition).get(childPosition);
		if (view == null)
			view = newChildView(isLastChild, parent);
		bindChildView(view, list, childKeys, childViewIds);
		return view;
	}

	public int getChildrenCount(int groupPosition) {
		return childLists.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		// The count comes from childLists while getGroup indexes groups, so groups needs an entry
		// for every child list.
		return childLists.size();
	}

	/**
	 * Group and child ids are plain positions, reported as stable.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		QueryWithdrawalGroup group = groups.get(groupPosition);
		if (view == null)
			view = newGroupView(isExpanded, parent);
		bindGroupView(view, group, groupKeys, groupViewIds);
		return view;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public View newGroupView(boolean isExpanded, ViewGroup parent) {
		// The expanded flag matters only when a view is first inflated; a recycled view keeps the
		// layout it was built with.
		return inflater.inflate(isExpanded ? groupLayoutChecked : groupLayout,
				parent, false);
	}

	public View newChildView(boolean isLastChild, ViewGroup parent) {
		return inflater.inflate(isLastChild ? childLayoutChecked : childLayout,
				parent, false);
	}

	private void bindGroupView(View view, QueryWithdrawalGroup groups, String[] keys,
			int[] viewIds) {

		TextView date = (TextView) view.findViewById(R.id.date);
		TextView des = (TextView) view.findViewById(R.id.des);
		TextView des2 = (TextView) view.findViewById(R.id.des2);

		// Group text shows the date as given, the count with the 笔 suffix and the total with the 元
		// suffix.
		date.setText(groups.date);
		des.setText("笔数: " + groups.count + "笔");
		des2.setText("总金额: " + groups.money + "元");

	}

	private void bindChildView(View view, Withdrawal list, String[] keys,
			int[] viewIds) {

		TextView card_no = (TextView) view.findViewById(R.id.card_no);
		TextView money = (TextView) view.findViewById(R.id.money);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView status = (TextView) view.findViewById(R.id.status);
		
		// A null or empty accountID marks a placeholder row: "无数据" in the card field and the other
		// fields blank.
		if (list.accountID != null && list.accountID.length() != 0) {
			// For "Fail" only the account number is shown. Otherwise the bank name is appended in
			// parentheses when bankCardInfo exists, e.g. "1234" with bank "B" shows "1234(B)".
			if (list.accountID.equals("Fail")) {
				card_no.setText(list.bankAccountNo);
			} else {
				if(list.bankCardInfo!=null){
				card_no.setText(list.bankAccountNo+"(" + 
						list.bankCardInfo.bankName + ")");
				} else {
					card_no.setText(list.bankAccountNo);
				}
			}
			money.setText(list.payAmount == null ? "" : list.payAmount + "元");
			time.setText(list.createTime == null ? "" : list.createTime);
			// A null pay status leaves the field blank; any other value is converted by
			// translatePayStatus.
			status.setText(list.payStatus == null ? "" : translatePayStatus(list.payStatus));
		}else{
			card_no.setText("无数据");
			money.setText("");
			time.setText("");
			status.setText("");
		}

	}

	/**
	 * "00" and "01" map to 处理中, "03" to 成功 and "05" to 未知. Any other code, for example "02", maps
	 * to 失败.
	 */
	public String translatePayStatus(String payStatus) {
		if(!"00".equals(payStatus)&&!"01".equals(payStatus)){
			  if("03".equals(payStatus)){
				  return "成功";
			  }else if("05".equals(payStatus)){
				  return "未知";
			  }else{
				  return "失败";
			  }
		  }else{
			  return "处理中";
		  }
	}
}
