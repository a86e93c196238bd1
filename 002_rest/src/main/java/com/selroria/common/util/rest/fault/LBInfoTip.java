package com.selroria.common.util.rest.fault;

import java.io.Serializable;
import java.util.List;

/*
 * Webservice异常信息
 */
public class LBInfoTip implements Serializable{

    private static final long serialVersionUID = -5771107603762830514L;

    /** 错误代码 */
    private String infoCode;

    /** 归属 */
    private String fitTo;

    /** 具体的错误名称 */
    private String infoName;

    /** 错误信息 */
    private String message;
    
    /** 附加的名称/值对 */
    private List<LBNameValuePair> LBNameValuePairList;   
    
    /**
     * Format is "LBInfoTip::code&&fitTo&&name&&message", plus "??n1==v1&&n2==v2" when pairs exist.
     * Null fields print as "null". Example: code 1000, fitTo tips, no name, message m gives
     * "LBInfoTip::1000&&tips&&null&&m".
     */
    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("LBInfoTip");
        sb.append("::");
        sb.append(infoCode);
        sb.append("&&");
        sb.append(fitTo);
        sb.append("&&");
        sb.append(infoName);
        sb.append("&&");
        sb.append(message);
        if(LBNameValuePairList!= null && LBNameValuePairList.size()!=0){
            sb.append("??");
            for (int i = 0; i < LBNameValuePairList.size(); i++) {
                sb.append(LBNameValuePairList.get(i).getName());
                sb.append("==");
                sb.append(LBNameValuePairList.get(i).getValue());
                if(i<LBNameValuePairList.size()-1){
                    sb.append("&&");
                }
            }
        }

        return sb.toString();
    }

    /**
     * @return the infoCode
     */
    public String getInfoCode() {
        return infoCode;
    }

    /**
     * @param infoCode the infoCode to set
     */
    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    /**
     * @return the infoName
     */
    public String getInfoName() {
        return infoName;
    }

    /**
     * @param infoName the infoName to set
     */
    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the LBNameValuePairList
     */
    public List<LBNameValuePair> getLBNameValuePairList() {
        return LBNameValuePairList;
    }

    /**
     * @param nameValuePairList the LBNameValuePairList to set
     */
    public void setLBNameValuePairList(List<LBNameValuePair> nameValuePairList) {
        LBNameValuePairList = nameValuePairList;       
    }

    /**
     * @return the fitTo
     */
    public String getFitTo() {
        return fitTo;
    }

    /**
     * @param fitTo the fitTo to set; given pairs are appended as a query string (?name=value&amp;...)
     */
    public void setFitTo(String fitTo,LBNameValuePair ... LBNameValuePairs4FitTo) {
        if(LBNameValuePairs4FitTo!=null&&LBNameValuePairs4FitTo.length!=0){
            fitTo=fitTo+"?";
            for (int i = 0; i < LBNameValuePairs4FitTo.length; i++) {
                fitTo=fitTo+LBNameValuePairs4FitTo[i].getName()+"="+LBNameValuePairs4FitTo[i].getValue();
                if(i!=LBNameValuePairs4FitTo.length-1){
                    fitTo=fitTo+"&";
                }
            }
        }
        this.fitTo = fitTo;
    }   
    
}
