/*
 * Process-wide singleton holding two per-thread values for the request in progress: its URL and
 * whether it counts as a client call. RestServerExceptionInterceptor clears and sets them before
 * the service runs, and LubanRestExceptionMapper reads them when building the error response. When
 * nothing is set, the getters return "" and false.
 */
package com.selroria.common.util.rest.server;

/**
 * 本地线程存储Request访问情况
 * ThreadLocal<String> requestUrl: 存放最近且有效的请求Url，用于错误提示
 * ThreadLocal<Boolean> requestIsClient: 请求是否来自客户端
 * 
 */
public class LBRestRequestInfoThreadLocal {
	private static LBRestRequestInfoThreadLocal instance = new LBRestRequestInfoThreadLocal();
	
    private ThreadLocal<String> requestUrl = new ThreadLocal<String>();
    private ThreadLocal<Boolean> requestIsClient = new ThreadLocal<Boolean>();
    
    private LBRestRequestInfoThreadLocal(){}
    
    public static LBRestRequestInfoThreadLocal getInstance(){
    	return instance;
    }
    
    public void setUrl(String url){
    	requestUrl.set(url);
    }
    
    public String getUrl(){
    	String url = requestUrl.get();
    	return url == null ? "" : url;
    }
    
    public void setIsClient(boolean isClient){
    	requestIsClient.set(isClient);
    }
    
    public boolean getIsClient(){
    	Boolean isClient = requestIsClient.get();
    	return isClient == null ? false : isClient;
    }
    
    /**
     * Clearing matters on pooled threads, where old values would otherwise carry over into the
     * next request.
     */
    public void remove(){
    	requestUrl.remove();
    	requestIsClient.remove();
    }
}
