/*
 * Rethrows any Throwable, turning a RestException into a plain Exception. If its info name is
 * "unknown", only the message is kept; otherwise the info tip's toString form is used.
 */
package com.selroria.common.util.rest.fault;

import com.selroria.common.util.rest.fault.type.RestException;

/*
 * Webservice异常信息
 */
public class RestToWebserviceExceptionUtil {

    /**
     * 将RestException转换为普通Exception抛出；其它异常原样抛出
     * @throws Throwable
     */
    public static void restToWebserviceException(Throwable e) throws Throwable{
        if (RestException.class.isAssignableFrom(e.getClass())){
            RestException re = (RestException) e;
            if("unknown".equals(re.getInfoTip().getInfoName())){
                throw new Exception(re.getInfoTip().getMessage());
            }
            throw new Exception(re.getInfoTip().toString());
        }
        throw e;        
    }
}
