/*
 * Serializable bean copy of a RestException used to output a fault. The constructor reads the
 * detail and stack text from the exception and the code, scope, name, message and name/value pair
 * list from its LBInfoTip. After that, plain getters and setters expose each value as a bean
 * property with no further logic.
 */
package com.selroria.common.util.rest.fault.type;

import com.selroria.common.util.rest.fault.LBNameValuePair;

import java.io.Serializable;
import java.util.List;

/**
 * 用于异常JSON输出的实体POJO
 * 
 */
public class DefaultRestFault implements Serializable {
	/**
	 * 错误详情。
	 */
	private String detail = "";
	/**
	 * 详细异常堆栈段。
	 */
	private String stackTraceInfo = "";
	
	/** 提示信息code码 */
    private String infoCode;

    /** 异常信息显示适用范围 */
    private String fitTo;

    /** 异常信息显示名称 */
    private String infoName;

    /** 异常信息提示内容 */
    private String message;
    
    /**
     * 提供给显示框用的可变参数，显示框可利用这些可变参数构造出适合客户端当前语境的异常信息
     */
    private List<LBNameValuePair> LBNameValuePairList;

	/**
	 * Needs a non-null exception whose getInfoTip() is non-null, because every tip field is read
	 * through it. The empty-string defaults of detail and stackTraceInfo are overwritten here, so
	 * detail becomes null if the exception's detail was set to null.
	 */
	public DefaultRestFault(RestException re){
        this.detail = re.getDetail();
        this.stackTraceInfo = re.getStackTraceInfo();
        this.infoCode = re.getInfoTip().getInfoCode();
        this.fitTo = re.getInfoTip().getFitTo();
        this.infoName = re.getInfoTip().getInfoName();
        this.message = re.getInfoTip().getMessage();
        // The pair list holds the variable arguments a display box can use to build a message for
        // the client's context. The reference returned by the tip is stored.
        this.LBNameValuePairList = re.getInfoTip().getLBNameValuePairList();
	}
	
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	
    /**
     * 外露框架内部信息。
     * @return
     */
    public String getStackTraceInfo() {
		return stackTraceInfo;
	}

    /**
     * 外露框架内部信息。
     * @param stackTraceInfo
     */
	public void setStackTraceInfo(String stackTraceInfo) {
		this.stackTraceInfo = stackTraceInfo;
	}

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public String getFitTo() {
        return fitTo;
    }

    public void setFitTo(String fitTo) {
        this.fitTo = fitTo;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public List<LBNameValuePair> getLBNameValuePairList() {
        return LBNameValuePairList;
    }

    public void setLBNameValuePairList(List<LBNameValuePair> LBNameValuePairList) {
        this.LBNameValuePairList = LBNameValuePairList;
    }
}
