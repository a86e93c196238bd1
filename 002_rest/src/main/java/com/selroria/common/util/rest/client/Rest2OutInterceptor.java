package com.selroria.common.util.rest.client;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.provider.ProviderFactory;
import org.apache.cxf.message.Message;

public class Rest2OutInterceptor extends RestClientExceptionInterceptor {

    public Rest2OutInterceptor() {
        super();
    }

    public Rest2OutInterceptor(String phase) {
        super(phase);
    }

    /**
     * Registers the shared responseMapper on the endpoint's ProviderFactory; returning false
     * leaves the endpoint unrecorded, so a later request tries again.
     */
    protected boolean appendProviders(Message message) throws Fault {
        Endpoint e = message.getExchange().get(Endpoint.class);
        ProviderFactory pf = (ProviderFactory) e.get(ProviderFactory.class.getName());
        if (pf == null) {
            log("追加provider失败，ProviderFactory==null");
            return false;
        }
        pf.registerUserProvider(responseMapper);
        return true;
    }

}
