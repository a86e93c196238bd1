package com.selroria.common.util.rest.client;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.client.ClientProviderFactory;
import org.apache.cxf.message.Message;

public class Rest3OutInterceptor extends RestClientExceptionInterceptor {

    public Rest3OutInterceptor() {
        super();
    }

    public Rest3OutInterceptor(String phase) {
        super(phase);
    }

    /**
     * Looks up the ClientProviderFactory stored under its class name; returning false leaves the
     * endpoint unrecorded, so a later request retries registration.
     */
    protected boolean appendProviders(Message message) throws Fault {
        Endpoint e = message.getExchange().get(Endpoint.class);
        ClientProviderFactory pf = (ClientProviderFactory) e.get(ClientProviderFactory.class.getName());
        if (pf == null) {
            log("追加provider失败，ClientProviderFactory==null");
            return false;
        }
        pf.registerUserProvider(responseMapper);
        return true;
    }

}
