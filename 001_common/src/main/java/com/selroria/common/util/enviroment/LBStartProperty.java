/*
 * Mutable bean carrying the outcome of one property lookup: the file name actually found, the
 * environment type, and the property's name and value.
 */
package com.selroria.common.util.enviroment;

/**
 * 启动工程的属性值，由{@link LBStartUtil#getProperty}返回
 */
public class LBStartProperty {

	/** 实际属性文件名，文件不存在时为null */
	private String realPropertyFileName;

	/** 环境类型 */
	private String environmentType;

	/** 属性名 */
	private String propertyName;

	/** 属性值 */
	private String propertyValue;

	/**
	 * The startup test expects null here when the given folder lacks the named file.
	 */
	public String getRealPropertyFileName() {
		return realPropertyFileName;
	}

	public void setRealPropertyFileName(String realPropertyFileName) {
		this.realPropertyFileName = realPropertyFileName;
	}

	public String getEnvironmentType() {
		return environmentType;
	}

	public void setEnvironmentType(String environmentType) {
		this.environmentType = environmentType;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
}
