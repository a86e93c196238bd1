/*
 * In-interceptor variant that looks up the endpoint's ProviderFactory by class name and registers
 * the shared exception mapper with it. Returning false makes the base class leave the endpoint
 * unmarked, so a later request tries again.
 */
package com.selroria.common.util.rest.server;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.provider.ProviderFactory;
import org.apache.cxf.message.Message;

/**
 * Rest2InInterceptor是针对Rest版本为2的in拦截器
 */
public class Rest2InInterceptor extends RestServerExceptionInterceptor {
	
	public Rest2InInterceptor(){		
		
	}
	
    public Rest2InInterceptor(String phase) {
        super(phase);
    }
    
	@Override
	protected boolean appendProviders(Message message) throws Fault{
		Endpoint e = message.getExchange().get(Endpoint.class);
		ProviderFactory pf = (ProviderFactory)e.get(ProviderFactory.class.getName());
		if(pf == null){
			log("追加provider失败，ProviderFactory==null");
			return false;
		}
		pf.registerUserProvider(mapper);
		return true;
	}

}
