package com.selroria.common.util.rest.client;

import com.selroria.common.util.rest.server.RestExceptionInterceptor;

import java.lang.reflect.Method;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;

/**
 * Description: 拦截rest客户端生成异常
 * 默认phase=setup；每个客户端endpoint只追加一次provider，具体追加方式见子类Rest2OutInterceptor和Rest3OutInterceptor；
 */
public abstract class RestClientExceptionInterceptor extends RestExceptionInterceptor {


    /**
     * The endpoint entry under this key records that the endpoint's provider factory has the
     * mapper; each client proxy has an endpoint and a provider factory of its own.
     */
    private static final String REGISTERED = RestClientExceptionInterceptor.class.getName();

    private static Object lock = new Object();

    public RestClientExceptionInterceptor() {
        this("setup");
    }

    public RestClientExceptionInterceptor(String phase) {
        super(phase);
        type = "Rest out ";
    }

    public void handleMessage(Message message) throws Fault {
        log("Message:" + message.getClass());
        // The exact SoapMessage class is skipped; subclasses of it still continue.
        if (SoapMessage.class.equals(message.getClass())) {
            return;
        }
        log("追加provider启动");

        // A missing or false client flag means server side, where nothing is registered.
        Boolean isClient = (Boolean) message.get("org.apache.cxf.client");
        if (isClient == null || !isClient) {
            log("追加provider忽略，服务器不执行out拦截器");
            return;
        }
        Method info = (Method) message.getExchange().get(Method.class.getName());
        if (info == null) {
            log("追加provider失败，Method==null");
            return;
        }
        @SuppressWarnings("rawtypes")
        Class c = info.getDeclaringClass();
        String serviceName = c.getName();
        log("ServiceName " + c.getName());
        Endpoint endpoint = message.getExchange().get(Endpoint.class);
        // Unlocked fast path; the same check repeats inside the lock so appendProviders runs at
        // most once per endpoint.
        if (endpoint.containsKey(REGISTERED)) {
            log("追加provider失败，已添加");
            return;
        }
        synchronized (lock) {
            if (endpoint.containsKey(REGISTERED)) {
                log("追加provider失败，已添加");
                return;
            }
            boolean appendStatus = appendProviders(message);
            if (!appendStatus) {
                log("追加provider失败，注册用户Provider失败");
                return;
            }
            // Recorded only after a successful registration, so a failed attempt is retried on the
            // next message.
            endpoint.put(REGISTERED, serviceName);
        }
        log("追加provider成功");
    }

    protected abstract boolean appendProviders(Message message) throws Fault;

}
