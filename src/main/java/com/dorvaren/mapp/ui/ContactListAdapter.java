package com.dorvaren.mapp.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.protocol.GroupInfo;

import java.util.ArrayList;

/**
 * Adapter of the contact tab's three groups: 0 the current group, 1 the public groups, 2 the
 * private groups. Each group header has a refresh button that asks the listener to reload that
 * group; each child is one chat group with its online and total member counts.
 */
public class ContactListAdapter extends BaseExpandableListAdapter {

	/**
	 * Called when the refresh button of a group header is tapped.
	 */
	public interface IRefreshBtnClickListener {
		void startRefreshList(int groupPosition);
	}

	private ArrayList<ArrayList<GroupInfo>> list;
	private Context context;
	private IRefreshBtnClickListener listener;

	public ContactListAdapter(ArrayList<ArrayList<GroupInfo>> list, Context context, IRefreshBtnClickListener listener) {
		this.list = list;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupTypeCount() {
		return 3;
	}

	@Override
	public int getGroupType(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int layout;
			if (groupPosition == 0) {
				layout = R.layout.contactui_expand_current_group_view;
			} else if (groupPosition == 1) {
				layout = R.layout.contactui_expand_public_group_view;
			} else {
				layout = R.layout.contactui_expand_private_group_view;
			}
			convertView = View.inflate(context, layout, null);
		}
		View refreshBtn = convertView.findViewById(R.id.group_list_refresh_btn);
		// Not focusable, so a tap on the rest of the header still expands the group.
		refreshBtn.setFocusable(false);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.startRefreshList(groupPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return groupPosition == 0 ? 0 : 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GroupInfo info = list.get(groupPosition).get(childPosition);
		String text = info.GroupName + " (" + info.OnlineCount + "/" + info.Count + ")";
		// The current group is shown as a group row; the listed groups as child rows.
		if (groupPosition == 0) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.contactui_expand_group_view_item, null);
			}
			((TextView) convertView.findViewById(R.id.group_name_tv)).setText(text);
		} else {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.contactui_expand_group_child_view_item, null);
			}
			((TextView) convertView.findViewById(R.id.child_name_tv)).setText(text);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
