/*
 * In-interceptor variant that looks up the endpoint's ServerProviderFactory by class name and
 * registers the shared exception mapper with it. Returning false makes the base class leave the
 * endpoint unmarked, so a later request tries again.
 */
package com.selroria.common.util.rest.server;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.provider.ServerProviderFactory;
import org.apache.cxf.message.Message;

/**
 * Rest3InInterceptor是针对Rest版本为3的in拦截器
 */
public class Rest3InInterceptor extends RestServerExceptionInterceptor {
	
	public Rest3InInterceptor(){		
		
	}
	
    public Rest3InInterceptor(String phase) {
        super(phase);
    }
    
	@Override
	protected boolean appendProviders(Message message) throws Fault{
		Endpoint e = message.getExchange().get(Endpoint.class);
		ServerProviderFactory pf = (ServerProviderFactory)e.get(ServerProviderFactory.class.getName());
		if(pf == null){
			log("追加provider失败，ServerProviderFactory==null");
			return false;
		}
		pf.registerUserProvider(mapper);
		return true;
	}
}
