/*
 * Turns a failed REST client response into an exception object that is returned, not thrown. When
 * the entity is an InputStream, its body is read in full as UTF-8. A 500 body is parsed by
 * RestFaultUtil as a JSON fault, and any other status becomes an UnknownRestException that carries
 * the raw body and "Http <status>". Failures while reading or parsing are logged and also wrapped,
 * so the method never throws.
 */
package com.selroria.common.util.rest.client;

import com.selroria.common.util.rest.fault.RestFaultUtil;
import com.selroria.common.util.rest.fault.type.RestException;
import com.selroria.common.util.rest.fault.type.UnknownRestException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.client.ResponseExceptionMapper;
import org.apache.log4j.Logger;

@Provider
public class LubanRestResponseExceptionMapper implements
        ResponseExceptionMapper<Exception> {

    private Logger logger = Logger.getLogger(LubanRestResponseExceptionMapper.class);

    public LubanRestResponseExceptionMapper() {
    }

    public Exception fromResponse(Response response) {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("rest客户端异常处理启动");
            }
            InputStream in = null;
            Object entity = response.getEntity();
            // A null entity, or one already decoded into another type, cannot be read as a stream,
            // so its string form (for example "null") is stored instead.
            if (entity == null || !InputStream.class.isAssignableFrom(entity.getClass())) {
                return new UnknownRestException(entity + "", "Http " + response.getStatus(), "客户端结果集未知");
            }
            in = (InputStream) entity;
            StringBuffer error = new StringBuffer();
            // Try-with-resources closes the reader, and with it the response stream, once the body
            // has been read.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                char[] cbuf = new char[8192];
                int length = 0;
                while ((length = reader.read(cbuf)) != -1) {
                    error.append(cbuf, 0, length);
                }
            }
            String errorInfo = error.toString();
            RestException result = null;
            if (response.getStatus() == Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                // A blank 500 body makes this null, and that null is returned.
                result = RestFaultUtil.getRestException(errorInfo);
            } else {
                result = new UnknownRestException(errorInfo, "Http " + response.getStatus(), "未知错误");
            }
            if (logger.isInfoEnabled()) {
                logger.info("rest客户端异常处理完成");
            }
            return result;
        } catch (Exception e) {
            logger.error("Rest客户端异常处理发生异常", e);
            return new UnknownRestException(e.getMessage(), "Rest客户端异常处理错误", "客户端结果集处理未知错误");
        }
    }
}
