/*
 * JAX-RS provider that turns any Throwable from a service into an HTTP 500 response with a JSON
 * body. A RestException is used as is, and anything else is wrapped in UnknownRestException and
 * usually logged. Detail and stack text are filled from the current thread's URL and the
 * throwable's stack unless detail is already present. Both are then blanked when the per-thread
 * flag marks a client request.
 */
package com.selroria.common.util.rest.server;

import com.selroria.common.util.rest.fault.type.RestException;
import com.selroria.common.util.rest.fault.type.UnknownRestException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.log4j.Logger;

/**
 * 统一的Rest异常处理Mapper
 * 
 */
@Provider
public class LubanRestExceptionMapper implements ExceptionMapper<Throwable> {

	/**
     * logger
     */
	private Logger logger = Logger.getLogger(LubanRestExceptionMapper.class);
	
   @Override
    public Response toResponse(Throwable e) {
	   if(logger.isInfoEnabled()){
		   logger.info("rest服务器异常处理启动");
	   }
	   RestException re = null;
	   String url = LBRestRequestInfoThreadLocal.getInstance().getUrl();
		// isAssignableFrom on the runtime class acts as an instanceof test, so subclasses such as
		// AuthFailRestException keep their own code.
		if(RestException.class.isAssignableFrom(e.getClass())){
			re = (RestException)e;
		} else {			
			String message = e.getMessage();
			if(NullPointerException.class.isAssignableFrom(e.getClass())){
				// An NPE's message may be null, so its class name becomes the message instead.
				re = new UnknownRestException(NullPointerException.class.getName());
			} else{
				re = new UnknownRestException(message);
			}
			// Since && binds tighter than ||, a null message is always logged, and a non-null one
			// is logged only if it contains neither marker text.
			if(message == null || message.indexOf("提示") == -1 && message.indexOf("LBInfoTip") == -1){
				logger.error(message + ",Detail:" + url, e);
			}
		}
		// A non-blank detail marks a relayed fault, whose own detail and stack text are kept.
		if(re.getDetail() != null && re.getDetail().trim().length() != 0){
			logger.error("中转错误，" + "Detail:" + re.getDetail() + "\r\n" + re.getMessage());
		} else{
			//非中转错误
			re.setDetail(url);
			re.setStackTraceInfo(this.getStackTrace(e));
		}
		
		// For client requests, the URL and stack text are left out of the body.
		if(LBRestRequestInfoThreadLocal.getInstance().getIsClient()){
			re.setDetail("");
			re.setStackTraceInfo("");
		}
        Response.ResponseBuilder build = Response.status(Response.Status.INTERNAL_SERVER_ERROR);
        build.type("application/json;charset=UTF-8");
        build.language(Locale.SIMPLIFIED_CHINESE);
        build.entity(re.toStringJson());

        if(logger.isInfoEnabled()){
 		   logger.info("rest服务器异常处理完成");
 	   }
        
        return build.build();
    }

   /**
    * 打印服务端堆栈信息
    * @param throwable
    * @return
    */
	public String getStackTrace(Throwable throwable) {
	    String result = "异常转换堆栈字符串异常";
	    try{
		    final Writer writer = new StringWriter();
		    final PrintWriter printWriter = new PrintWriter(writer);
		    throwable.printStackTrace(printWriter);
		    result = writer.toString();
		    printWriter.close();
		    writer.close();
	    }
	    catch(IOException e){
	    	logger.error("rest服务器异常处理，异常转换堆栈字符串异常", e);
	    }
	    // printStackTrace starts with the overridden toString, so the text before the first "\r\n"
	    // is swapped for toStringSuper(). If there is no "\r\n", the printed text is kept
	    // unchanged.
	    if(RestException.class.isAssignableFrom(throwable.getClass())){
	    	RestException e = (RestException)throwable;
	    	String message = e.toStringSuper();
			int index = result.indexOf("\r\n");
			if(index != -1){
				result = message + result.substring(index + 2);
			}
	    }
	    return result;
	}
}
