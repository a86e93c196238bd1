/*
 * Converts RestException to JSON and back with json-lib. getFaultJson flattens the exception
 * through DefaultRestFault into one JSON object. jsonToObject reads those same keys back into a
 * RestException, so the bean's property names and the keys read here must stay in step.
 * getFaultStackTrace writes that JSON with an emptied trace, then appends the trace as real lines
 * for readable output.
 */
package com.selroria.common.util.rest.fault;

import com.selroria.common.util.rest.fault.type.RestException;
import com.selroria.common.util.rest.fault.type.UnknownRestException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * rest异常与Json字符串之间的转换
 */
public class RestFaultUtil implements Serializable {

    private static final long serialVersionUID = -5771107603762830514L;

    /**
     * Returns null for null or blank input; text that is not braced JSON comes back as an
     * UnknownRestException.
     */
    public static RestException getRestException(String jsonMessage) throws Exception{
        return jsonToObject(jsonMessage);
    }

    /**
     * 获取rest异常Fault对应的Json字符串
     * @param fault
     * @return 
     */
    public static String getFaultJson(RestException fault){
        if(fault == null){
            return null;
        }
        JSONObject json = JSONObject.fromObject(new DefaultRestFault(fault));
        return json.toString();
    }

    public static String getFaultStackTrace(RestException fault){
        if(fault == null){
            return null;
        }
        // Escaped breaks become CRLF, for example "a\\nb" becomes "a\r\nb". The "\\r\\n" pair is
        // replaced first, so it is not split into a stray "\\r" plus CRLF.
        String stack = fault.getStackTraceInfo()==null?"":fault.getStackTraceInfo().replace("\\r\\n", "\r\n").replace("\\n", "\r\n");
        DefaultRestFault defaultFault = new DefaultRestFault(fault);
        // Blanking the trace inside the JSON makes it appear only once, after the JSON.
        defaultFault.setStackTraceInfo("");
        JSONObject json = JSONObject.fromObject(defaultFault);
        return json.toString()+"\r\n"+stack;
    }

    public static String objectToJson(Object infoTip){
        if(infoTip == null){
            return null;
        }
        JSONObject json = JSONObject.fromObject(infoTip);
        return json.toString();
    }

    private static RestException jsonToObject(String jsonMessage) throws Exception{
        if(jsonMessage!=null){
            jsonMessage = jsonMessage.trim();
            if(jsonMessage.length()==0){
                return null;
            }
        }else{
            return null;
        }
        // The text must start with '{' and end with '}'. Because '.' does not match line breaks, a
        // JSON body spread over several lines fails this check and is wrapped as unknown.
        if(!jsonMessage.matches("^\\{.*\\}$")){
            return new UnknownRestException(jsonMessage, "Http 500 Internal Server Error", "未知错误");
        }
        JSONObject json = JSONObject.fromObject(jsonMessage);
        // json-lib's getString throws when a key is absent, so a fault missing any of these keys
        // fails here; the mapper's catch then wraps that error.
        RestException result = new RestException(json.getString("infoCode"), json.getString("fitTo"), json.getString("infoName"), json.getString("message"));
        {
            // LBNameValuePairList
            JSONArray jsonArray = json.getJSONArray("LBNameValuePairList");
            // A missing or empty array leaves the info tip's pair list as the RestException built
            // it.
            if(jsonArray!=null&&jsonArray.size()>0){
                List<LBNameValuePair> nameValuePairList = new ArrayList<LBNameValuePair>();
                int length = jsonArray.size();
                for(int i=0;i<length;i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    LBNameValuePair pair = new LBNameValuePair();
                    pair.setName(jsonObject.getString("name"));
                    pair.setValue(jsonObject.getString("value"));
                    nameValuePairList.add(pair);
                }
                result.getInfoTip().setLBNameValuePairList(nameValuePairList);
            }
        }
        // detail and stackTraceInfo are required keys as well, so JSON from getFaultJson
        // round-trips here.
        result.setDetail(json.getString("detail"));
        result.setStackTraceInfo(json.getString("stackTraceInfo"));
        return result;
    }

    /**
     * A flat bean whose getters decide the JSON keys. It merges the info tip fields with detail
     * and stackTraceInfo so that they sit at one level.
     */
    public static class DefaultRestFault{
        private String infoCode;

        /** 归属 */
        private String fitTo;

        /** 具体的错误名称 */
        private String infoName;

        /** 错误信息 */
        private String message;

        private String detail = "";
        private String stackTraceInfo = "";

        /** 附加的名称/值对 */
        private List<LBNameValuePair> LBNameValuePairList;

        /**
         * The pair list reference is taken as is, so this bean and the exception share one list.
         */
        public DefaultRestFault(RestException e){
            this.detail = e.getDetail();
            this.stackTraceInfo = e.getStackTraceInfo();
            this.infoCode = e.getInfoTip().getInfoCode();
            this.fitTo = e.getInfoTip().getFitTo();
            this.infoName = e.getInfoTip().getInfoName();
            this.message = e.getInfoTip().getMessage();
            this.LBNameValuePairList = e.getInfoTip().getLBNameValuePairList();
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
        public String getStackTraceInfo() {
            return stackTraceInfo;
        }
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
        public void setLBNameValuePairList(List<LBNameValuePair> lBNameValuePairList) {
            LBNameValuePairList = lBNameValuePairList;
        }

    }

    /**
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception{
        // Builds a sample fault with three name/value pairs, prints the trace form, then
        // round-trips it through getFaultJson and jsonToObject.
        RestException e = new RestException("messagesfhjs");
        e.setDetail("detail12312312");
        e.setStackTraceInfo("stack\r\nfsfas45646");
        e.getInfoTip().setFitTo("tips");
        List<LBNameValuePair> list = new ArrayList<LBNameValuePair>();
        LBNameValuePair p= new LBNameValuePair();
        p.setName("a1");
        p.setValue("v1");
        list.add(p);
        p= new LBNameValuePair();
        p.setName("a2");
        p.setValue("v2");
        list.add(p);
        p= new LBNameValuePair();
        p.setName("a3");
        p.setValue("v3");
        list.add(p);
        e.getInfoTip().setLBNameValuePairList(list);
        e.getInfoTip().setInfoCode("1000");
        // The sample trace holds a real CRLF rather than an escaped one, so the replacements leave
        // it unchanged.
        String s = getFaultStackTrace(e);
        System.out.println(s);
        s = getFaultJson(e);
        System.out.println(jsonToObject(s));
    }

}
