/*
 * Server-version-too-low fault with code "1013", scope "Common" and name "ServerVersionLow". The
 * no-argument constructor uses a fixed message, and the other uses the caller's text.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 服务器版本低
 * 
 */
public class ServerVersionLowInfoTip extends RestException implements Serializable{
	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 服务器版本过低exception的code
	 */
	public static final String INFO_CODE = "1013";
	/**
	 * 服务器版本过低的通用适用范围
	 */
	public static final String FIT_TO = "Common";
	/**
	 * 错误名称
	 */
	private static final String INFO_NAME = "ServerVersionLow";
	
	public ServerVersionLowInfoTip(){
		super(INFO_CODE,FIT_TO,INFO_NAME, "服务器版本过低！");
	}
	
	public ServerVersionLowInfoTip(String message){
		super(INFO_CODE,FIT_TO,INFO_NAME, message);		
	}	
}
