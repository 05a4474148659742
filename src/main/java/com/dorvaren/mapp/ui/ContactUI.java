/*
 * Shows three expandable groups of chat groups, backed by one list of three lists that it shares
 * with ContactListAdapter: the current group (0), public groups (1) and private groups (2). A
 * header click, a child click or a refresh button opens a progress dialog that cannot be
 * cancelled, sends an SXinEngine request from a new thread, and starts a 15-second timer that ends
 * in a timeout alert. The public methods updateGroupList, switchOverGroup and updateCurrentGroup
 * take the results: they close the dialog, fill the matching inner list and post a redraw to the
 * main thread. groupType must be set before a list request, because it picks which inner list the
 * result fills.
 */
package com.dorvaren.mapp.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.protocol.GroupInfo;
import com.dorvaren.mapp.protocol.GroupType;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.ui.ContactListAdapter.IRefreshBtnClickListener;
import com.dorvaren.mapp.ui.base.AbstractTabChildActivity;
import com.dorvaren.mapp.ui.base.DialogUtil;
import com.dorvaren.mapp.ui.chatting.ChattingActivity;

import java.util.ArrayList;

public class ContactUI extends AbstractTabChildActivity {

	public static final int CONTACTUI_UPDATE_GROUP_LIST = 0;
	public static final int CONTACTUI_SWITCH_OVER_GROUP = 1;
	public static final int CONTACTUI_UPDATE_CURRENT_GROUP = 3;
	
	private ExpandableListView expandListView;// 可扩展的listView对象
	private ContactListAdapter adapter;// 联系人分组适配器
	/**
	 * Always holds exactly three inner lists, whose indexes match the group positions. The adapter
	 * holds the same object, so changes to an inner list show once the adapter is notified or set
	 * again.
	 */
	private ArrayList<ArrayList<GroupInfo>> list;
	private ProgressDialog progressDialog;
	/**
	 * Written on a worker thread in the child-click path and read on the main thread when
	 * switchOverGroup reports success.
	 */
	private GroupInfo requestGroupInfo;
	/**
	 * Once true, clicking the public header no longer refetches; only the refresh button does.
	 */
	private boolean haveReceivedPublicGroupList = false;// 是否接收过公有群列表
	private boolean haveReceivedPrivateGroupList = false;// 是否接收过私有群列表
	/**
	 * Once true, clicking group 0 only toggles it and shows the cached entry.
	 */
	private boolean haveRefreshedCurrentGroupInfo = false;// 是否刷新过当前群信息
	/**
	 * Scratch space for updateExpandView, one slot per group position.
	 */
	private boolean[] groupIsExpanded = new boolean[3];// 各组是否展开
	/**
	 * Null until group 1 or 2 is clicked or refreshed; while it is null, updateGroupList stores
	 * nothing.
	 */
	private GroupType groupType;// 群类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact;
	}

	@Override
	protected void onTabCreate(Bundle savedInstanceState) {
		initView();
	}

	@Override
	protected void onTabResume() {}

	@Override
	protected void onTabNewIntent(Intent intent) {}

	@Override
	protected void onTabStart() {}

	@Override
	protected void onTabPause() {}

	@Override
	protected void onTabStop() {}

	@Override
	protected void onTabDestroy() {}

	@Override
	protected boolean isChildTab() {
		return true;
	}

	@Override
	public void turnToBg() {
		
	}

	@Override
	public void turnToFg() {
		
	}
	

	/**
	 * One timer is shared by every request path. It is bound to the looper of the thread that
	 * builds the activity. Each dialog's dismiss listener stops it, so it fires only when no reply
	 * closes the dialog within the delay.
	 */
	private STimerHandler getGroupListTimer = new STimerHandler(Looper
			.myLooper(), new STimerHandler.CallBack() {
		@Override
		public boolean onTimerExpired() {
			// 获取群组列表超时
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			new AlertDialog.Builder(ContactUI.this).setTitle("温馨提示")
					.setMessage("获取数据超时，请稍后再试！").setPositiveButton("确定", null).show();
			return false;
		}
	}, false);

	@Override
	protected void initView() {
		setSTTitle(R.string.main_contact);

		expandListView = (ExpandableListView) findViewById(R.id.contact_list);
		// 取消系统自带箭头
		expandListView.setGroupIndicator(null);
		// 设置分割线
		expandListView.setDivider(null);
		expandListView.setDividerHeight(10);
		// 数据初始化
		list = new ArrayList<ArrayList<GroupInfo>>();
		ArrayList<GroupInfo> group0 = new ArrayList<GroupInfo>();
		ArrayList<GroupInfo> group1 = new ArrayList<GroupInfo>();
		ArrayList<GroupInfo> group2 = new ArrayList<GroupInfo>();
		// 给List添加元素
		list.add(group0);
		list.add(group1);
		list.add(group2);

		// The listener field is set up during construction, before this method runs, so the
		// adapter gets a non-null refresh handler.
		adapter = new ContactListAdapter(list, this, listener);

		expandListView.setAdapter(adapter);

		// 群组监听
		expandListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (groupPosition == 0) {
					// A GroupNum of 0 means the user is in no group, so nothing is requested.
					if (AccountInformation.getInstance().groupInfo.GroupNum == 0) {
						new AlertDialog.Builder(ContactUI.this)
								.setTitle("温馨提示").setMessage("您当前未加入任何群！")
								.setPositiveButton("确定", null).show();
					} else {
						if (!haveRefreshedCurrentGroupInfo) {
							progressDialog = DialogUtil.creatDialog(
									ContactUI.this, "获取群信息中", "获取群信息中，请稍等。。。");
							progressDialog.show();
							// 不能取消progressDialog
							progressDialog.setCancelable(false);
							progressDialog
									.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											progressDialog = null;
											getGroupListTimer.stopTimer();
										}
									});
							// The network call runs off the main thread; its result arrives
							// through updateCurrentGroup.
							new Thread() {
								public void run() {
									SXinEngine.getInstance()
											.getCurrentGroupInfo(
													AccountInformation
															.getInstance().groupInfo.GroupNum);
								}
							}.start();
							// 15 * 1000 = 15000 ms before the timeout alert.
							getGroupListTimer.startTimer(15 * 1000, 0L);
						}
					}
				} else {
					// Set before the request thread starts, so that updateGroupList puts the reply
					// into list 1 or list 2.
					if (groupPosition == 1) {
						groupType = GroupType.PublicGroup;
					} else if (groupPosition == 2) {
						groupType = GroupType.PrivateGroup;
					}
					if (((groupType == GroupType.PublicGroup && !haveReceivedPublicGroupList) 
							|| (groupType == GroupType.PrivateGroup && !haveReceivedPrivateGroupList)) 
							&& groupPosition != 0) {
						progressDialog = DialogUtil.creatDialog(ContactUI.this,
								"获取列表", "获取列表中，请稍等。。。");
						progressDialog.show();
						// 不能取消progressDialog
						progressDialog.setCancelable(false);
						progressDialog
								.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										progressDialog = null;
										getGroupListTimer.stopTimer();
									}
								});

						new Thread() {
							public void run() {
								SXinEngine.getInstance().getGroupChatList(groupType.toByte());
							}
						}.start();

						getGroupListTimer.startTimer(15 * 1000, 0L);
					}
				}
				// Returning false lets the list view expand or collapse the group as usual,
				// whether or not a request was sent.
				return false;
			}
		});

		// 子组监听
		expandListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The only entry under group 0 is the current group, so tapping it opens the chat
				// directly with no request.
				if (groupPosition == 0) {
					Intent intent = new Intent();
					intent.setClass(ContactUI.this, ChattingActivity.class);
					startActivityForResult(intent, 0);
					return true;
				} else {
					final int groupposition = groupPosition;
					final int childposition = childPosition;
					// If the tapped group is the one the user is already in, an alert is shown and
					// no switch request is sent.
					if (AccountInformation.getInstance().groupInfo.GroupNum == list
							.get(groupposition).get(childposition).GroupNum) {
						new AlertDialog.Builder(ContactUI.this)
								.setTitle("温馨提示")
								.setMessage(
										"您当前已经在："
												+ AccountInformation
														.getInstance().groupInfo.GroupName)
								.setPositiveButton("确定", null).show();
						return true;

					} else {
						// 切换群组
						progressDialog = DialogUtil.creatDialog(
								ContactUI.this, "切群", "切群中，请稍等。。。");
						progressDialog.show();
						// 不能取消progressDialog
						progressDialog.setCancelable(false);
						progressDialog
								.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss(
											DialogInterface dialog) {
										progressDialog = null;
										getGroupListTimer.stopTimer();
									}
								});

						new Thread() {
							public void run() {
								// The check is made again on the worker thread before the request
								// is sent. If the groups match here, the alert is posted to the
								// main thread.
								if (AccountInformation.getInstance().groupInfo.GroupNum == list
										.get(groupposition)
										.get(childposition).GroupNum) {
									// 当前已经在该群中
									STHandlerThread
											.postToMainThread(new Runnable() {
												@Override
												public void run() {
													new AlertDialog.Builder(
															ContactUI.this)
															.setTitle("温馨提示")
															.setMessage(
																	"您当前已经在："
																			+ AccountInformation
																					.getInstance().groupInfo.GroupName)
															.setPositiveButton(
																	"确定", null)
															.show();
												}
											});
								} else {
									// Read by switchOverGroup when a success reply arrives, so it
									// must name the group that was requested before it is sent.
									requestGroupInfo = list.get(groupposition).get(
											childposition);
									// 发送切群请求
									SXinEngine
											.getInstance()
											.switchOverGroup(
													AccountInformation
															.getInstance().groupInfo.GroupNum,
													list.get(groupposition).get(
															childposition).GroupNum);
								}
							}
						}.start();
						
						// Same 15000 ms timeout as the list requests. A failed switch normally
						// closes the dialog through switchOverGroup's remark alert instead.
						getGroupListTimer.startTimer(15 * 1000, 0L);
					}
				}
				return false;
			}
		});
	}

	/**
	 * groupType chooses the target list. A first element whose GroupNum is 0 marks an empty
	 * result. Example: for a public request, [A(7), B(9)] makes list 1 hold A and B and posts a
	 * redraw, while [X(0)] leaves list 1 empty and shows the no-public-groups alert. The inner
	 * list is changed on the calling thread; only the redraw and the alerts are posted.
	 */
	public void updateGroupList(ArrayList<GroupInfo> resultGroupList) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			getGroupListTimer.stopTimer();
		}

		if (groupType == GroupType.PublicGroup) {
			haveReceivedPublicGroupList = true;
			// Clearing first makes a refetch replace the old entries instead of appending to them.
			if (list.get(1).size() > 0) {
				list.get(1).clear();
			}
			// The received flag is already set here, so an empty answer also stops refetching on a
			// header click.
			if (resultGroupList.get(0).GroupNum != 0) {
				for (int i = 0; i < resultGroupList.size(); i++) {
					list.get(1).add(resultGroupList.get(i));
				}
				// 更新主线程
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						updateExpandView();
					}
				});
			} else {
				// 更新主线程
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(ContactUI.this).setTitle("温馨提示")
								.setMessage("暂时没有公共群！").setPositiveButton("确定", null)
								.show();
					}
				});
			}
		} else if(groupType == GroupType.PrivateGroup) {
			haveReceivedPrivateGroupList = true;
			if (list.get(2).size() > 0) {
				list.get(2).clear();
			}
			if (resultGroupList.get(0).GroupNum != 0) {
				for (int i = 0; i < resultGroupList.size(); i++) {
					list.get(2).add(resultGroupList.get(i));
				}
				// 更新主线程
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						updateExpandView();
					}
				});
			} else {
				// 更新主线程
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(ContactUI.this).setTitle("温馨提示")
								.setMessage("暂时没有私有群！").setPositiveButton("确定", null)
								.show();
					}
				});
			}
		}
	}

	// 切群反馈
	public void switchOverGroup(final boolean isSuccess, final String remark) {
		// dismiss also runs the dialog's own listener, which clears the field and stops the timer;
		// doing it here as well covers both paths.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			getGroupListTimer.stopTimer();
		}

		// Called on the hub's "MAPP" thread: the list, the alert and the chat start belong to the main thread.
		STHandlerThread.postToMainThread(new Runnable() { public void run() {
		if (isSuccess == true) {
			System.out.println("切群成功");
			// Copies the requested group's fields into the shared current-group object. List 0
			// then holds that same object.
			AccountInformation.getInstance().groupInfo.GroupNum = requestGroupInfo.GroupNum;
			AccountInformation.getInstance().groupInfo.GroupName = requestGroupInfo.GroupName;
			AccountInformation.getInstance().groupInfo.OnlineCount = requestGroupInfo.OnlineCount;
			AccountInformation.getInstance().groupInfo.Count = requestGroupInfo.Count;
			// Clear, then add, so that group 0 always holds exactly one entry after a switch.
			list.get(0).clear();
			list.get(0).add(AccountInformation.getInstance().groupInfo);
			adapter.notifyDataSetChanged();
			// 更新主线程
			STHandlerThread.postToMainThread(new Runnable() {
				@Override
				public void run() {
					updateExpandView();
				}
			});

			Intent intent = new Intent();
			intent.setClass(ContactUI.this, ChattingActivity.class);
			startActivityForResult(intent, 0);

		} else {
			// On failure, the remark from the reply is shown as it stands.
			new AlertDialog.Builder(ContactUI.this).setTitle("温馨提示")
					.setMessage(remark).setPositiveButton("确定", null).show();
		}
		}});
	}

	// 更新当前群信息以及群人数列表
	public void updateCurrentGroup() {
		// This path does not stop the timer itself; the dialog's dismiss listener does that.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		haveRefreshedCurrentGroupInfo = true;
		// Count 0 means the user is in no group, so group 0 is emptied. Otherwise its single entry
		// is replaced by the shared groupInfo object. Example: Count 12 with one old entry gives
		// remove(0), then add, which leaves one entry.
		if (AccountInformation.getInstance().groupInfo.Count == 0) {
			// 当前用户未加群
			if (list.get(0).size() > 0) {
				list.get(0).remove(0);
			}
		} else {
			// 更新第一组数据
			// 原有数据需要删除
			if (list.get(0).size() > 0) {
				list.get(0).remove(0);
			}
			// 添加数据
			list.get(0).add(AccountInformation.getInstance().groupInfo);
		}
		// 更新主线程
		STHandlerThread.postToMainThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				updateExpandView();
			}
		});
	}

	// 更新适配器
	public void updateExpandView() {
		// setAdapter resets which groups are open, so the state of groups 0 to 2 is saved first
		// and restored afterwards. The callers post this method to the main thread because it
		// touches the view.
		for (int i = 0; i < 3; i++) {
			if (expandListView.isGroupExpanded(i)) {
				groupIsExpanded[i] = true;
			} else {
				groupIsExpanded[i] = false;
			}
		}
		expandListView.setAdapter(adapter);
		for (int i = 0; i < 3; i++) {
			if (groupIsExpanded[i])
				expandListView.expandGroup(i);
		}
	}
	
	/**
	 * The refresh button handler ignores the received flags and always refetches. It opens the
	 * group on the main thread so that the refreshed rows are visible.
	 */
	private IRefreshBtnClickListener listener = new IRefreshBtnClickListener() {

		@Override
		public void startRefreshList(final int groupPosition) {
			STHandlerThread.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					expandListView.expandGroup(groupPosition);
				}
			});
			if (groupPosition == 0) {
				new Thread() {
					public void run() {
						SXinEngine.getInstance().getCurrentGroupInfo(
								AccountInformation.getInstance().groupInfo.GroupNum);
					}
				}.start();
			}
			if (groupPosition == 1) {
				new Thread() {
					public void run() {
						SXinEngine.getInstance().getGroupChatList(GroupType.PublicGroup.toByte());
					}
				}.start();
				// Set after the thread starts. This is harmless because the request uses a
				// constant and only updateGroupList reads groupType. Refreshing group 0 leaves
				// groupType unchanged.
				groupType = GroupType.PublicGroup;
			} else if (groupPosition == 2) {
				new Thread() {
					public void run() {
						SXinEngine.getInstance().getGroupChatList(GroupType.PrivateGroup.toByte());
					}
				}.start();
				groupType = GroupType.PrivateGroup;
			}
			
			// The dialog and the timer start for any position, including group 0.
			progressDialog = DialogUtil.creatDialog(ContactUI.this, "刷新列表", "刷新列表中，请稍等。。。");
			progressDialog.show();
			if (progressDialog != null) {
				// 不能取消progressDialog
				progressDialog.setCancelable(false);
				progressDialog
						.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(
									DialogInterface dialog) {
								progressDialog = null;
								getGroupListTimer.stopTimer();
							}
						});
			}
			getGroupListTimer.startTimer(15 * 1000, 0L);
		}
		
	};
	
	@Override
	public void onBackPressed() {
		// Back closes this activity directly.
		finish();
	}
}
