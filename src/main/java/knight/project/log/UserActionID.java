/*
 * Categories of user action, each with a fixed integer code from 1 to 5 returned by toInt.
 */
package knight.project.log;

public enum UserActionID {
	ACTION_SMS(1),//发短信范畴
	ACTION_PHONE(2),//电话管家
	ACTION_UPDATE(3),//导入更新
	ACTION_NAVIGATE(4),//导航的数据
	ACTION_CHAT(5);//聊天
	
	private int value = 0;
	private UserActionID(int value){
		this.value = value;
	}
	
	public int toInt(){
		return value;
	}
}
