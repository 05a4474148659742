/*
 * Maps each protocol command to its numeric code, read back through toInt. Most requests and
 * responses have distinct codes, but from the group list onward each request and its response
 * share one code. CMD_Ack through CMD_FetchVehiclePositionResp use the two request/response codes
 * of a pair.
 */
package com.dorvaren.mapp.protocol;

public enum CMD {
    CMD_Ack(0x0200),                     // 确认包
    CMD_LoginReq(0x0202),                // 登录请求
    CMD_LoginResp(0x0204),               // 登录响应
    CMD_SendPttReq(0x0210),              // 发送语音帧请求
    CMD_SendPttResp(0x0212),             // 发送语音帧响应
    CMD_SendStreamReq(0x0220),           // 发送流
    CMD_SendStreamResp(0x0222),
    CMD_HeartbeatReq(0x0230),            // 心跳请求
    CMD_HeartbeatResp(0x0232),           // 心跳响应
    CMD_EditNickNameReq(0x0301),         // 编辑昵称或者修改密码
    CMD_EditNickNameResp(0x0302),
    CMD_EditPasswordReq(0x0303),
    CMD_EditPasswordResp(0x0304),
    CMD_FetchVehiclePositionReq(0x0305), // 获取车辆位置
    CMD_FetchVehiclePositionResp(0x0306),
    /**
     * The codes are not in declaration order, so ordinal() never stands in for a code; for
     * example, CMD_OffLineResp is 0x0370 but comes before entries in the 0x02xx range.
     */
    CMD_OffLineResp(0x0370),
    CMD_EntryChatGroupForce(0x0240),     // 强制用户进入分组
    CMD_ExitGroupChatForce(0x0243),      // 强制用户退出分组
    CMD_GroupChatListReq(0x0380),        // 群组列表
    /**
     * Same code as CMD_GroupChatListReq, so looking an entry up by its value alone cannot tell the
     * two apart.
     */
    CMD_GroupChatListResp(0x0380),
    CMD_EntryGroupChatReq(0x0382),       // 进入对讲组请求
    CMD_EntryGroupChatResp(0x0382),      // 进入对讲组响应
    CMD_ExitGroupChatReq(0x0384),        // 退出对讲组请求
    CMD_ExitGroupChatResp(0x0384),       // 退出对讲组响应
    CMD_CurrentGroupInfoReq(0x0386),     // 当前组信息
    CMD_CurrentGroupInfoResp(0x0386),
    CMD_SSOLoginReq(0x0406),             // 单点登录Sso_loginReq
    CMD_SSOLoginResp(0x0406),            // 单点登录Sso_loginResp
    /**
     * Written with three hex digits, so this is the same number as 0x0420.
     */
    CMD_UploadPhoneBookReq(0x420),       // 上传电话簿
    CMD_UploadPhoneBookResp(0x420),      // 上传电话簿
    CMD_GetFriendsLocationReq(0x430),    // 获取联系人列表位置
    CMD_GetFriendsLocationResp(0x430);   // 获取联系人列表位置响应

    private int value;

    CMD(int _value) {
        this.value = _value;
    }

    public int toInt() {
        return value;
    }
}
