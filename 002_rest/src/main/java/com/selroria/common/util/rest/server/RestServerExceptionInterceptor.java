/*
 * Before the service method runs, this interceptor records the request URL in the per-thread store
 * and flags services in an "rs" package as client calls. It then registers the exception mapper
 * with the endpoint once, delegating the registration to appendProviders in a subclass. A key
 * stored on the endpoint marks completion. That key is checked without a lock and again inside the
 * static lock, so concurrent first requests register only once.
 */
package com.selroria.common.util.rest.server;

import java.util.List;
import java.util.Map;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.model.ClassResourceInfo;
import org.apache.cxf.jaxrs.model.OperationResourceInfo;
import org.apache.cxf.message.Message;

/**
 * RestServerExceptionInterceptor
 * in 拦截器，追加 provider
 * 追加规则为同一个endpoint只追加一次
 *
 */
public abstract class RestServerExceptionInterceptor extends RestExceptionInterceptor {

    /**
     * 各个REST服务endpoint追加provider状态的键；每个服务器有自己的endpoint和provider factory
     */
    private static final String REGISTERED = RestServerExceptionInterceptor.class.getName();

    /**
     * 追加provider同步锁。
     */
    private static Object lock = new Object();

    public RestServerExceptionInterceptor() {
        this("pre-invoke");
    }

    public RestServerExceptionInterceptor(String phase) {
        super(phase);
        type = "Rest in  ";
    }

    @Override
    public void handleMessage(Message message) throws Fault {
        log("Message:" + message.getClass());
        // Only the exact SoapMessage class is skipped, not its subclasses.
        if (SoapMessage.class.equals(message.getClass())) {
            return;
        }
        log("追加provider启动");
        Boolean isClient = (Boolean)message.get("org.apache.cxf.client");
        if(isClient != null && isClient){
        	log("追加provider忽略，客户端不执行in拦截器");
        	return;
        }
        String url = (String) message.get("org.apache.cxf.request.url");

        if(url == null){
        	String uri = (String) message.get("org.apache.cxf.request.uri");
        	//host
        	String host = "unknowhost";
            @SuppressWarnings("unchecked")
            Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
            if(headers != null){
            	List<String> hostList = headers.get("host");
            	if(hostList == null){
            		 hostList = headers.get("Host");
            	}
                if(hostList != null && hostList.size() > 0) host = hostList.get(0);
            }
    	    url = "http://" + host + uri;
        }
       
        if(url == null) url = "";
        // The query string is dropped, so "/svc/x?id=1" becomes "/svc/x".
        if(url.indexOf("?") != -1){
        	url = url.substring(0, url.indexOf("?"));
        }
        // Clearing first also drops a client flag left from an earlier request, because the code
        // below only ever sets the flag to true.
        LBRestRequestInfoThreadLocal.getInstance().remove();
        LBRestRequestInfoThreadLocal.getInstance().setUrl(url);
        
        log("RestServer RequestUrl:" + url);

        OperationResourceInfo info = (OperationResourceInfo) message.getExchange()
                .get(OperationResourceInfo.class.getName());
        if(info == null){
        	 log("追加provider失败，OperationResourceInfo==null");
        	 return;
        }
        
        ClassResourceInfo cInfo = info.getClassResourceInfo();
        if(cInfo == null){
        	log("追加provider失败，ClassResourceInfo==null");
        	return;
        }
        
        Class<?> c = cInfo.getServiceClass();
        
        if(c == null){
        	log("追加provider失败，ServiceClass==null");
        	return;
        }
        
        //服务类位于rs包中时视为客户端请求
        String pack = c.getPackage().getName().trim();
        // "com.a.rs.api", "com.a.rs" and "rs.api" count as client packages, but "com.ars" does
        // not.
        boolean isLubanClient = (pack.contains(".rs.") || pack.endsWith(".rs") || pack.startsWith("rs."));
        if(isLubanClient){
        	LBRestRequestInfoThreadLocal.getInstance().setIsClient(isLubanClient);
        }
        
        String serviceName = c.getName();
        log("ServiceName " + serviceName);
        Endpoint endpoint = message.getExchange().get(Endpoint.class);
        if (endpoint.containsKey(REGISTERED)) {
        	log("追加provider失败，已添加");
            return;
        }
        synchronized (lock) {
            // Checked again under the lock, because another thread may have registered between the
            // first check and taking the lock.
            if (endpoint.containsKey(REGISTERED)) {
            	log("追加provider失败，已添加");
                return;
            }
            boolean appendStatus = this.appendProviders(message);
            // On failure the key is not stored, so the next request tries again.
            if(!appendStatus){
            	log("追加provider失败，注册用户Provider失败");
                return;
            }
            // Only the key's presence is checked later, and the service name is just its value.
            endpoint.put(REGISTERED, serviceName);
        }
        log("追加provider成功");
    }

    /**
     * 子类抽象方法
     *
     * @param message
     * @return
     * @throws Fault
     */
    protected abstract boolean appendProviders(Message message) throws Fault;


}
