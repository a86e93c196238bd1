/*
 * Invalid-parameter fault with code "1006", scope "Common" and name "InvalidParam". The
 * no-argument constructor delegates with a default message, and the other takes the caller's text.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 参数无效Exception
 * 
 */
public class ParamInvalidRestException extends RestException implements Serializable {
	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 参数无效异常code
	 */
	public static final String INFO_CODE = "1006";
	/**
	 * 参数无效异常的通用适用范围
	 */
	public static final String FIT_TO = "Common";	
	/**
	 * 参数无效异常名称
	 */
	private static final String INFO_NAME = "InvalidParam";
	
	public ParamInvalidRestException(){
		this("参数无效！");
	}
	
	public ParamInvalidRestException(String message){
		super(INFO_CODE,FIT_TO,INFO_NAME, message);
	}

}
