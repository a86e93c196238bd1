package com.selroria.common.util.rest.rs.test;

import com.selroria.common.util.rest.fault.type.ParamInvalidRestException;
import com.selroria.common.util.rest.fault.type.RestException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

/** A resource in a package holding ".rs.", whose faults go out without detail and stack trace. */
@Path("/rs")
public class RsResource {

	@GET
	public String get() throws RestException {
		throw new ParamInvalidRestException();
	}
}
