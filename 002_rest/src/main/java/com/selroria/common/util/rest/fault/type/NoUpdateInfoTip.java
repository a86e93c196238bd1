/*
 * No-update-available fault with code "1004", scope "Common" and name "NoUpdate". It has a single
 * no-argument constructor, so its message is always the fixed text.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 无更新可用的Exception
 *
 */
public class NoUpdateInfoTip extends RestException implements Serializable{
    /**
	 * default serial version id
	 */
	private static final long serialVersionUID = 1L;
	/**
     * 无更新可用的exception code
     */
    public static final String INFO_CODE = "1004";

    /**
     * 无更新可用的通用适用范围
     */
    public static final String FIT_TO = "Common";
    /**
	 * 错误名称
	 */
	private static final String INFO_NAME = "NoUpdate";

    /**
     * 最简单构造函数
     */
    public NoUpdateInfoTip(){
        super(INFO_CODE,FIT_TO,INFO_NAME, "没有更新！");
    }
}
