/*
 * Plain informational fault with code "1000", scope "Common" and name "OnlyDisplayMSG". These are
 * the same three values that RestException(String) applies, exposed here as public constants.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 纯提示信息Rest Exception
 * 
 */
public class OnlyDisplayRestException extends RestException implements Serializable{	
	private static final long serialVersionUID = -3524186343507171103L;
	
	/**
	 * 纯提示信息异常对应的通用适用范围
	 */
	public static final String FIT_TO = "Common";
	/**
	 * 纯提示信息异常对应的异常名称
	 */
	public static final String INFO_NAME = "OnlyDisplayMSG";
	/**
	 * 纯提示信息异常CODE
	 */
	public static final String INFO_CODE = "1000";
	
	public OnlyDisplayRestException(){
		this("提示信息需要根据具体的情况设置！");
	}

	public OnlyDisplayRestException(String message){
		super(INFO_CODE, FIT_TO, INFO_NAME, message);
	}

}
