/*
 * Forced-logout fault for an account that signed in elsewhere: code "1007", scope "Common", name
 * "UsingInOtherPlace". Its one constructor always uses a fixed message.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 帐号在其它地方登入，被迫下线异常类
 * 
 */
public class OtherPlaceUsingRestException extends RestException implements Serializable{
	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 异常code
	 */
	public static final String INFO_CODE = "1007";
	/**
	 * 被迫下线异常的通用适用范围
	 */
	public static final String FIT_TO = "Common";
	/**
	 * 错误名称
	 */
	private static final String INFO_NAME = "UsingInOtherPlace";
	
	public OtherPlaceUsingRestException(){
		super(INFO_CODE,FIT_TO,INFO_NAME, "您的帐号在另一地点登录，您被迫下线。");
	}
}
