/*
 * No-data-found fault with code "1005", scope "Common" and name "NotFound". The no-argument
 * constructor supplies a fixed message, and the other uses the caller's text.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 数据查找不到的Exception
 * 
 */
public class DataNotFoundInfoTip extends RestException implements Serializable{
	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 数据查找不到exception code
	 */
	public static final String INFO_CODE = "1005";
	/**
	 * 数据查找不到的通用适用范围
	 */
	public static final String FIT_TO = "Common";
	/**
	 * 错误名称
	 */
	private static final String INFO_NAME = "NotFound";
	
	public DataNotFoundInfoTip(){
		super(INFO_CODE,FIT_TO,INFO_NAME, "没有检索到数据！");
	}
	
	public DataNotFoundInfoTip(String message){
		// A null message is passed through as it is.
		super(INFO_CODE,FIT_TO,INFO_NAME, message);		
	}	
}
