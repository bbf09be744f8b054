package com.garsadex.sdk.base;

/**
 * Status codes reported by the SDK. Each constant carries a fixed int, read through value(). The
 * ints are grouped by range: 7–302 for connecting, the 1000s for gateway authentication, the 2000s
 * for network and SDK-side checks, the 3000s for password change, logout, forwarding and core, the
 * 5000s for IP assignment, and eight-digit values for codes sent by the server.
 */
public enum SFErrorCode {
	SF_ERROR_CODE_CONNECT_SERVER(7), 				//连接网关失败
	SF_ERROR_CODE_CONNECT_TIME_OUT(28), 			//连接超时
	SF_ERROR_CODE_SSL_CONNECT_ERROR(35),			//建立SSL隧道失败
	SF_ERROR_CODE_CONNECT_ERROR(302),				//用户未进行身份认证
	/**
	 * NONE is 1000, not 0, so a zero result does not map to this constant.
	 */
	SF_ERROR_CODE_NONE(1000), 						//返回错误码NONE,一般直接忽略
	SF_ERROR_SERVER_BUSY(1001),	 					//服务繁忙
	SF_ERROR_TIME_DENY(1002), 						//该登见时段不允许登见
	SF_ERROR_AUTH_TYPE_DISABLE(1003),				//认证类型不允许
	SF_ERROR_NOT_SAME_USER(1004),					//用户名不一将
	SF_ERROR_AUTH_COMBINATION_INVALID(1005), 		//认证类型组合不允许
	SF_ERROR_LICENSED_USER_LIMIT(1006), 			//超过最大在线人数
	SF_ERROR_GROUP_USER_LIMIT(1007), 				//该用户所属组组用户数达到上限
	SF_ERROR_ACCOUNT_LOCKED(1008), 					//用户被锁定
	SF_ERROR_IP_LOCKED(1009), 						//该ip锁定
	SF_ERROR_IP_NEED_WORD_VERIFICATION(1010),		//该ip需要字符验证

	//IF_USER_PWD_STATE
	SF_ERROR_PASSWOR_INVALID(1101), 				//密码错误
	SF_ERROR_USER_EXPIRE(1102), 					//用户过期
	SF_ERROR_USER_DISABLE(1103), 					//用户被禁止
	SF_ERROR_USER_TIMEOUT(1104), 					//用户超时
	SF_ERROR_CHARACTERS_INCORRECT(1105),			//字符错误
	SF_ERROR_USER_NEED_WORD_VERIFICATION(1106),		//该用户需要字符验证

	SF_ERROR_CERTIFICATE_INVALID(1201), 			//证书无效/校验失败
	SF_ERROR_CERTIFICATE_AUTH_DISABLE(1202), 		//证书认证不支持
	SF_ERROR_CERTIFICATE_REVOKED(1203),				//证书被吊销
	SF_ERROR_CERTIFICATE_CODE_ERR(1204),			//输入证书的认证码错误 /证书被锁定
	SF_ERROR_CERTIFICATE_SIGN_INVALID(1205),		//签到码无效
	SF_ERROR_CERTIFICATE_NOT_EFFECT(1206),			//证书未生效
	SF_ERROR_CERTIFICATE_EXPIRE(1207),				//证书过期

	SF_ERROR_TICKET_MOBID_INVALID(1301), 			//tianwan手机串号无效 /SMS手机串号无效
	SF_ERROR_TICKET_CODEID_INVALID(1302), 			//tianwan手机通行码无效 /tianwan手机通行码错误
	SF_ERROR_TICKET_PASS_CLOSE(1303),				//tianwan手机通行开关关闭
	SF_ERROR_TICKET_UNKOWN(1304),					//tianwan无知错误

	SF_ERROR_SEND_SMS_MESSAGE(1401), 				//发送短信失败
	SF_ERROR_SMS_PASSWORD_INVALID(1402), 			//短信密码无效
	SF_ERROR_NOT_SET_PHONE_NUMBER(1403), 			//未设置手机
	SF_ERROR_PHONE_NUMBER_INCORRECT(1404),			//手机号码错误

	/**EMM**/
	SF_ERROR_EMM_NOT_AUTHORZATION(1501),			//终端无权限
	SF_ERROR_EMM_DEVICE_LIMIT(1502),				//终端授权数超限,达到上限
	SF_ERROR_EMM_DEVICE_FROZEN(1503),				//设备被锁定
	SF_ERROR_EMM_FAILED(1504),						//EMM认证失败

	SF_ERROR_HID_VERIFY_FAILED(1601),				//硬件指纹认证失败
	SF_ERROR_HID_EXIST_NOTPASSED(1602),				//硬件指纹存在且未验证通过
	SF_ERROR_HID_INVALID(1603),						//硬件指纹无效
	SF_ERROR_HID_LIMIT(1604),						//硬件指纹数量限制
	SF_ERROR_HID_UPDATE_FAILED(1605),				//硬件指纹更新失败
	SF_ERROR_HID_GROUP_LIMIT(1606),					//该用户/IP所属用户组硬件指纹数达到上限
	SF_ERROR_HID_SN_LIMIT(1607),					//提交的硬件指纹序列号已经被使用
	SF_ERROR_HID_FAILED(1608),						//没有匹配的硬件指纹
	SF_ERROR_HID_SUBMIT_FAILED(1609),				//硬件指纹提交失败

	SF_ERROR_NO_EXTERNAL_SERVER(1701),				//外部服务器不存在
	SF_ERROR_TOKEN_PASSWORD_INCORRECT(1702), 		//服务器存在，令牌密码错误
	SF_ERROR_CHALLENGE_FAILED(1703),				//Radius Challenge挑战码信息
	SF_ERROR_CHALLENGE_TIMEOUT(1704),				//token挑战码过期


	/** 网络相关错误 **/
	SF_ERROR_CONNECT_VPN_FAILED(2001),				//连接VPN服务器失败
	SF_ERROR_URL_INVALID(2002),						//不是有效的Url地址
	SF_ERROR_DOMAN_RESOLVE_FAILED(2003),			//域名地址解析失败
	SF_ERROR_CRACKED_PHONE(2004),					//Android设备已Root
	SF_ERROR_SELECT_LINE_FAILED(2005),				//选路失败
	SF_ERROR_NET_INVALID(2006),						//网络不可访问
	SF_ERROR_ADDRESS_FORMAT(2007),					//网址地址格式不正确
	SF_ERROR_CONN_TIMEOUT(2008),                    //连接超时

	SF_ERROR_AUTH_PARAM_EMPTY(2101),
	SF_ERROR_AUTH_TYPE_INVALID(2102),				//错误的认证类型
	SF_ERROR_CERTIFICATE_NOT_EXIST(2103),			//证书不存在
	SF_ERROR_CERTIFICATE_TYPE_ERROR(2104),			//证书认证中证书类型不是以域名丰杰
	SF_ERROR_TICKET_AUTH_DISABLE(2105),				//使用TIANWAN 二维码，并且服务器不带TiantTan认证服务器
	SF_ERROR_BUILD_REQUEST(2106),
	SF_ERROR_SESSION_INVALID(2107),					//sessionid无效
	SF_ERROR_AUTH_TYPE_UNSPPORT(2108),				//无效的认证类型
	SF_ERROR_STATUS_ERROR(2109),					//access服务器状态错误
	SF_ERROR_HID_GET_ERROR(2110),                   //获取硬件指纹ID错误
	SF_ERROR_AUTH_INIT_ERROR(2111),					//认证初始化失败

	/**VPN相关错误**/
	SF_ERROR_START_L3VPN_FAILED(2201),				//启动L3VPN失败
	SF_ERROR_AUTH_STATUE(2203),						//认证不同步

	SF_ERROR_AUTH_TERMINAL_CANCLE_UNBIND(2208),     //用户端取消解绑
	SF_ERROR_AUTH_TERMINAL_UNBIND_UNSPPORT(2209),   //终端不支持解绑

	/** 改密码失败 **/
	SF_ERROR_CHPWD_TIMEOUT(3001),
	SF_ERROR_CHPWD_NO_PERMISSION(3002),
	SF_ERROR_CHPWD_GETINFO_FAIL(3003),
	SF_ERROR_CHPWD_WRONG_PWD(3004),
	SF_ERROR_CHPWD_SAFE_POLICY(3005),
	SF_ERROR_CHPWD_FAILED(3006),
	SF_ERROR_VPN_NOT_LOGIN(3007),					//没有登陆
	SF_ERROR_NEW_PASSWORD_SAME_AS_OLD(3008),        //新密码不能与旧密码相同

	//vpn logout error
	SF_AUTH_ERROR_ALREADY_LOGOUT(3021),

	/** L3VPN转发错误 **/
	SF_ERROR_FORWARD_FAILED(3101),					//转发失败

	/**CORE相关错误**/
	SF_ERROR_OUT_OF_MEMORY(3201),					//内存不足
	SF_ERROR_OTHER_ERROR(4001),						//其他错误

	/**IP相关错误**/
	SF_ERROR_IP(5001),								//ip为空
	SF_ERROR_IP_CONFLIC(5005),						//ip冲突
	SF_ERROR_IP_SHORTAGE(5006),						//ip不足
	SF_ERROR_IP_KICK(5007),							//踢IP
	SF_ERROR_IP_OTHER(5008),						//假连接
	SF_ERROR_IP_QUIT(5009),							//被动下线
	SF_ERROR_IP_RECV(5010),							//分配IP错误
	SF_ERROR_IP_RESET(5011),						//sio reset
	SF_ERROR_IP_RECONNECT(5012),					//sio 掉线

	/**服务端下发错误码**/
	SF_ERROR_USERNAME_OR_PASSWORD(75500000),		//用户不存在或者密码错误
	SF_ERROR_SESSION_TIME_OUT(75500001),			//Session超时
	SF_ERROR_INVALID_SESSION(75500002),				//无效的Session
	SF_ERROR_DEVICE_HAS_BINDED_TO_OTHER(75500312),  //该设备已被其它用户绑定，请更换设备,或者在管理控制台中解除该设备绑定关系
	SF_ERROR_BIND_DEVICE_APPLIED(75500501),			//请等待管理员审批
	SF_ERROR_REBIND_DEVICE_OVER_LIMIT(75500311),	//重新绑定设备数达到上限
	SF_ERROR_COLLECT_LOG_TASK_NOT_EXIST(80000000),	//任务不存在，请从网关重新获取任务。
	SF_ERROR_COLLECT_LOG_TASK_COMPLETE(80000001),	//该任务已完成，不能重复上传日志
	SF_ERROR_COLLECT_LOG_REUPLOAD_DISABLED(80000004),//已关闭任务的重新上传
	SF_ERROR_GRAPHIC_VERIFICATION_CODE(75500308),	//登录认证需要图形验证码
	SF_ERROR_UPDATE_PWD_STRATEGY(75500408),			//用户密码强度未达到管理员要求，需要修改密码，错误提示信息返回网关提供

	//管理设备绑定时，表示当前用户没有权限操作设备绑定解绑等，使用时错误信息在前端展示即可
	SF_ERROR_ADMIN_UNAUTHORIZED(79100003);


	/**
	 * This is set only by the constructor. All values are currently distinct, but nothing here
	 * enforces that, so a new constant must pick an unused number.
	 */
	private   int value;
	private SFErrorCode(int value){
		this.value = value;
	}

	/**
	 * Returns the numeric code rather than the enum position. Use this when matching an int
	 * received elsewhere.
	 */
	public int value()
	{
		return value;
	}

}
