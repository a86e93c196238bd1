/*
 * Serializable name and value pair; the tests attach these to an info tip's fitTo query and pair
 * list, and RestFaultUtil.objectToJson renders one as {"name":..,"value":..}.
 */
package com.selroria.common.util.rest.fault;

import java.io.Serializable;

/*
 * 附加的名称/值对
 */
public class LBNameValuePair implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 名称 */
    private String name;

    /** 值 */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
