/*
 * Fault for a wrong account or password: both constructors pass code "1003", scope "Common" and
 * name "AuthFailure" to RestException, so only the message text can differ.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 用户密码错误异常
 * 
 */
public class AuthFailRestException extends RestException implements Serializable{
	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户账号密码错误code
	 */
	public static final String INFO_CODE = "1003";
	/**
	 * 用户账号密码错误异常的通用适用范围
	 */
	public static final String FIT_TO = "Common";
	/**
	 * 错误名称
	 */
	private static final String INFO_NAME = "AuthFailure";
	
	public AuthFailRestException(){
		// With no argument, a fixed default message is used.
		this("帐号/密码错误！");
	}
	
	public AuthFailRestException(String message){
		super(INFO_CODE,FIT_TO,INFO_NAME, message);
	}
	
}
