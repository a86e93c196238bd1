/*
 * Base fault that carries an LBInfoTip (code, scope, name, message) plus detail and server stack
 * text. Every constructor that takes arguments funnels into the six-argument one. toString and
 * toStringJson are final and hand the whole object to RestFaultUtil, while toStringSuper keeps
 * Throwable's own text reachable.
 */
package com.selroria.common.util.rest.fault.type;

import com.selroria.common.util.rest.fault.LBInfoTip;
import com.selroria.common.util.rest.fault.RestFaultUtil;

import java.io.Serializable;

/**
 * 基类 异常
 * 
 */
public class RestException extends Exception implements Serializable {
	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = -3334061437426723370L;

	/** error detail。 */
	private String detail= "";

	/** 异常信息显示文本。 */
	private LBInfoTip infoTip = new LBInfoTip();

	/** 详细异常堆栈段。 */
	private String stackTraceInfo = "";
	
	/**
	 * public constructor。
	 */
	public RestException() {
	}
	
	public RestException(String message){
		// A bare message gets the same code, scope and name as OnlyDisplayRestException.
		this("1000","Common","OnlyDisplayMSG",message,null,null);
	}

	public RestException(String infoCode, String fitTo, String infoName, String message){
		this(infoCode,fitTo,infoName,message,null,null);
	}
	
	public RestException(String infoCode, String fitTo, String infoName, String message, String detail, String stackTraceInfo){
		super(message);
		// Stack text is stored only when detail is non-null. Otherwise both keep their
		// empty-string defaults, which is always the case for the four-argument constructor.
		if(detail != null){
			this.detail = detail;
			//外露服务器信息
			setStackTraceInfo(stackTraceInfo);
		}
		infoTip.setInfoCode(infoCode);
		infoTip.setFitTo(fitTo);
		infoTip.setInfoName(infoName);
		infoTip.setMessage(message);
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
    public LBInfoTip getInfoTip() {
		return infoTip;
	}

	public void setInfoTip(LBInfoTip infoTip) {
		this.infoTip = infoTip;
	}
	
    /**
     * 外露服务器信息。
     * @return
     */
	public String getStackTraceInfo() {
		return stackTraceInfo;
	}

    /**
     * 外露服务器信息。
     * @param stackTraceInfo
     */
	public void setStackTraceInfo(String stackTraceInfo) {
		// Null becomes an empty string here, while setDetail accepts null as given.
		this.stackTraceInfo = stackTraceInfo == null ? "" : stackTraceInfo;
	}
	
	@Override
	public final String toString(){
		return RestFaultUtil.getFaultStackTrace(this);
	}
	
	public final String toStringJson(){
		return RestFaultUtil.getFaultJson(this);
	}
	
	public String toStringSuper(){
		// Returns Throwable's form, the class name plus the message.
		// LubanRestExceptionMapper.getStackTrace uses it because toString is overridden.
		return super.toString();
	}
}
