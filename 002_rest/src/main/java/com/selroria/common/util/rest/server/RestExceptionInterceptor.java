/*
 * Base CXF phase interceptor that holds two static mappers shared by every instance: the server
 * exception mapper and the client response mapper. Each is created the first time a constructor
 * finds it null. Its own handleMessage does nothing. log adds the type prefix and writes only when
 * info logging is enabled.
 */
package com.selroria.common.util.rest.server;

import com.selroria.common.util.rest.client.LubanRestResponseExceptionMapper;

import javax.ws.rs.ext.ExceptionMapper;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.client.ResponseExceptionMapper;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.log4j.Logger;

/**
 * 基类 in out 拦截器，追加 provider
 * 追加规则为同一个endpoint只追加一次
 * 
 */
public class RestExceptionInterceptor extends AbstractPhaseInterceptor<Message>{
	
    /**
     * logger
     */
	protected Logger logger = Logger.getLogger(RestExceptionInterceptor.class);
	
    /**
     * 统一 Exception Mapper
     */
	protected static ExceptionMapper<Throwable> mapper;
	
    /**
     * 客户端 Exception Mapper
     */
	protected static ResponseExceptionMapper<Exception> responseMapper;
	
    /**
     * 调试信息用
     */
	protected String type = "";
	
    public RestExceptionInterceptor(String phase) {
        super(phase);
    	if(mapper == null){
    	   mapper = new LubanRestExceptionMapper();
    	}
    	if(responseMapper == null){
    	   responseMapper = new LubanRestResponseExceptionMapper();
    	}
    }

    @Override
    public void handleMessage(Message message) throws Fault {

    }

    protected void log(String message){
    	if(logger.isInfoEnabled()){
			logger.info(type + message);
		}
    }
}
