/*
 * Starts a CXF JAX-RS server on a free local port with Rest3InInterceptor. The tests check that
 * resource exceptions come back as HTTP 500 fault JSON, that a client proxy with
 * Rest3OutInterceptor rethrows them as RestException, and that the CXF 2 style interceptors
 * register the exception mappers once a provider factory is present. The remaining tests cover
 * RestFaultUtil's JSON round trip, LBInfoTip's text form, RestToWebserviceExceptionUtil and
 * RestFaultUtil.main. One server is shared by the whole class, created in startServer and
 * destroyed in stopServer.
 */
package com.selroria.common.util.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.util.rest.client.LubanRestResponseExceptionMapper;
import com.selroria.common.util.rest.client.Rest2OutInterceptor;
import com.selroria.common.util.rest.client.Rest3OutInterceptor;
import com.selroria.common.util.rest.fault.LBInfoTip;
import com.selroria.common.util.rest.fault.LBNameValuePair;
import com.selroria.common.util.rest.fault.RestFaultUtil;
import com.selroria.common.util.rest.fault.RestToWebserviceExceptionUtil;
import com.selroria.common.util.rest.fault.type.CommonNoPermissionRestException;
import com.selroria.common.util.rest.fault.type.ParamInvalidRestException;
import com.selroria.common.util.rest.fault.type.RestException;
import com.selroria.common.util.rest.fault.type.UnknownRestException;
import com.selroria.common.util.rest.rs.test.RsResource;
import com.selroria.common.util.rest.server.LubanRestExceptionMapper;
import com.selroria.common.util.rest.server.Rest2InInterceptor;
import com.selroria.common.util.rest.server.Rest3InInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.client.ClientProviderFactory;
import org.apache.cxf.jaxrs.client.JAXRSClientFactoryBean;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.jaxrs.model.ClassResourceInfo;
import org.apache.cxf.jaxrs.model.OperationResourceInfo;
import org.apache.cxf.jaxrs.provider.ProviderFactory;
import org.apache.cxf.jaxrs.provider.ServerProviderFactory;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.ExchangeImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class RestFaultTest {

	/**
	 * Client view of ApiResource: declaring RestException lets the proxy throw the checked fault,
	 * and status returns String where the resource returns a raw Response.
	 */
	@Path("/api")
	public interface Api {
		@GET
		@Path("param")
		String param() throws RestException;

		@GET
		@Path("status/{code}")
		String status(@PathParam("code") int code) throws RestException;
	}

	@Path("/api")
	public static class ApiResource {
		@GET
		@Path("param")
		public String param() throws RestException {
			// Expected to carry infoCode 1006 and infoName InvalidParam; fitTo Form with field=id
			// reads back as Form?field=id.
			ParamInvalidRestException e = new ParamInvalidRestException("id 无效");
			e.getInfoTip().setFitTo("Form", pair("field", "id"));
			e.getInfoTip().setLBNameValuePairList(List.of(pair("min", "1")));
			throw e;
		}

		@GET
		@Path("npe")
		public String npe() {
			// An exception outside the RestException family, expected to arrive as
			// UnknownRestException that names its class.
			throw new NullPointerException();
		}

		@GET
		@Path("status/{code}")
		public Response status(@PathParam("code") int code) {
			// Any status with a plain-text body, so the client side must handle error text that is
			// not JSON.
			return Response.status(code).entity("no such page").build();
		}
	}

	private static Server server;

	private static String address;

	private static Server start(String at) {
		JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
		factory.setAddress(at);
		factory.setServiceBeans(List.of(new ApiResource(), new RsResource()));
		// The fault JSON checks rely on this server interceptor.
		factory.getInInterceptors().add(new Rest3InInterceptor());
		return factory.create();
	}

	private static String freeAddress() throws IOException {
		// Port 0 lets the operating system pick a free port; the socket closes before the server
		// binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	@BeforeAll
	static void startServer() throws IOException {
		address = freeAddress();
		server = start(address);
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	static LBNameValuePair pair(String name, String value) {
		LBNameValuePair pair = new LBNameValuePair();
		pair.setName(name);
		pair.setValue(value);
		return pair;
	}

	private static RestException fault(String url, int status) throws Exception {
		// A JAX-RS client returning Response does not throw on an error status, so the status and
		// raw body can be checked directly.
		Response response = WebClient.create(url).get();
		assertEquals(status, response.getStatus());
		return RestFaultUtil.getRestException(response.readEntity(String.class));
	}

	@Test
	void serverAnswersFaultJson() throws Exception {
		// Repeated three times so later requests answer with the same fault, not only the first.
		for (int i = 0; i < 3; i++) {
			// For /rs only the info name InvalidParam is fixed; detail and stack trace are
			// expected empty.
			RestException rs = fault(address + "/rs", 500);
			assertEquals("InvalidParam", rs.getInfoTip().getInfoName());
			assertEquals("", rs.getDetail());
			assertEquals("", rs.getStackTraceInfo());

			RestException param = fault(address + "/api/param?x=1", 500);
			assertEquals("1006", param.getInfoTip().getInfoCode());
			// Detail holds the request URL without the query string x=1.
			assertEquals(address + "/api/param", param.getDetail());
			// The stack text starts as Throwable.toString does: class name, colon, message.
			assertTrue(param.getStackTraceInfo().startsWith(ParamInvalidRestException.class.getName() + ": id 无效"),
					param.getStackTraceInfo());

			RestException npe = fault(address + "/api/npe", 500);
			assertEquals(UnknownRestException.INFO_NAME, npe.getInfoTip().getInfoName());
			assertEquals("java.lang.NullPointerException", npe.getInfoTip().getMessage());
			assertTrue(npe.getStackTraceInfo().contains("ApiResource.npe"));
		}

		// a second server of the same resource class answers with the fault JSON too
		String secondAddress = freeAddress();
		// Another server built from new resource instances checks that the mapping is not tied to
		// the first server.
		Server second = start(secondAddress);
		try {
			assertEquals("1006", fault(secondAddress + "/api/param", 500).getInfoTip().getInfoCode());
		} finally {
			second.destroy();
		}
	}

	@Test
	void clientProxyThrowsServerFault() {
		JAXRSClientFactoryBean factory = new JAXRSClientFactoryBean();
		factory.setAddress(address);
		factory.setServiceClass(Api.class);
		// The thrown-fault checks rely on this interceptor in the client's outgoing chain.
		factory.getOutInterceptors().add(new Rest3OutInterceptor());
		Api api = factory.create(Api.class);

		RestException e = assertThrows(RestException.class, api::param);
		LBInfoTip tip = e.getInfoTip();
		assertEquals("1006", tip.getInfoCode());
		// The fitTo pairs become a query string on the target name.
		assertEquals("Form?field=id", tip.getFitTo());
		assertEquals("InvalidParam", tip.getInfoName());
		assertEquals("id 无效", tip.getMessage());
		assertEquals("min", tip.getLBNameValuePairList().get(0).getName());
		assertEquals("1", tip.getLBNameValuePairList().get(0).getValue());

		// A 404 with a plain body becomes UnknownRestException, with detail Http 404 and the body
		// as its message.
		RestException notFound = assertThrows(RestException.class, () -> api.status(404));
		assertInstanceOf(UnknownRestException.class, notFound);
		assertEquals("Http 404", notFound.getDetail());
		assertEquals("no such page", notFound.getInfoTip().getMessage());

		// a second proxy of the same interface gets the mapper too
		Api second = factory.create(Api.class);
		// A second proxy from the same factory must throw the same mapped fault.
		assertEquals("1006", assertThrows(RestException.class, second::param).getInfoTip().getInfoCode());
	}

	interface Cxf2Api {
		void call();
	}

	/** A message as CXF 2 hands it on, whose endpoint holds the given entries. */
	private static Message cxf2Message(Map<String, Object> endpointEntries, boolean client) throws Exception {
		// Because CXF's Endpoint extends Map, forwarding each call to the HashMap makes the map's
		// entries the endpoint's entries.
		Endpoint endpoint = (Endpoint) Proxy.newProxyInstance(Endpoint.class.getClassLoader(), new Class<?>[] { Endpoint.class },
				(proxy, method, args) -> method.invoke(endpointEntries, args));
		Exchange exchange = new ExchangeImpl();
		exchange.put(Endpoint.class, endpoint);
		// The exchange carries the invoked method and its resource info, as a CXF 2 message would.
		exchange.put(java.lang.reflect.Method.class.getName(), Cxf2Api.class.getMethod("call"));
		exchange.put(OperationResourceInfo.class.getName(),
				new OperationResourceInfo(Cxf2Api.class.getMethod("call"), new ClassResourceInfo(Cxf2Api.class)));
		Message message = new MessageImpl();
		message.setExchange(exchange);
		// REQUESTOR_ROLE true marks a client-side message, false a server-side one.
		message.put(Message.REQUESTOR_ROLE, client);
		return message;
	}

	@Test
	void cxf2InterceptorsRegisterOnceTheFactoryIsThere() throws Exception {
		Map<String, Object> serverEntries = new HashMap<String, Object>();
		Rest2InInterceptor in = new Rest2InInterceptor();
		// This first call runs before any ProviderFactory is stored on the endpoint and must not
		// fail.
		in.handleMessage(cxf2Message(serverEntries, false));
		ServerProviderFactory serverFactory = ServerProviderFactory.getInstance();
		// Once the factory sits under ProviderFactory's class name, the next call is expected to
		// register LubanRestExceptionMapper, which then handles IllegalStateException.
		serverEntries.put(ProviderFactory.class.getName(), serverFactory);
		in.handleMessage(cxf2Message(serverEntries, false));
		assertInstanceOf(LubanRestExceptionMapper.class, serverFactory.createExceptionMapper(IllegalStateException.class, new MessageImpl()));

		Map<String, Object> clientEntries = new HashMap<String, Object>();
		Rest2OutInterceptor out = new Rest2OutInterceptor();
		out.handleMessage(cxf2Message(clientEntries, true));
		ClientProviderFactory clientFactory = ClientProviderFactory.createInstance(BusFactory.getDefaultBus());
		clientEntries.put(ProviderFactory.class.getName(), clientFactory);
		// The client side mirrors this, registering LubanRestResponseExceptionMapper for
		// RestException.
		out.handleMessage(cxf2Message(clientEntries, true));
		assertInstanceOf(LubanRestResponseExceptionMapper.class, clientFactory.createResponseExceptionMapper(new MessageImpl(), RestException.class));
	}

	@Test
	void faultJsonRoundTrip() throws Exception {
		RestException e = new ParamInvalidRestException("m");
		e.setDetail("d");
		// The Java literal holds a backslash and an n, not a line break, and the round trip must
		// return those same two characters.
		e.setStackTraceInfo("line1\\nline2");
		e.getInfoTip().setLBNameValuePairList(List.of(pair("n", "v")));
		RestException back = RestFaultUtil.getRestException(RestFaultUtil.getFaultJson(e));
		assertEquals(e.getInfoTip().toString(), back.getInfoTip().toString());
		assertEquals("d", back.getDetail());
		assertEquals("line1\\nline2", back.getStackTraceInfo());

		String trace = RestFaultUtil.getFaultStackTrace(e);
		// getFaultStackTrace puts the stack text after the JSON's closing brace, turning each
		// backslash-n pair into CRLF.
		assertTrue(trace.endsWith("}\r\nline1\r\nline2"), trace);
		assertEquals("{\"name\":\"n\",\"value\":\"v\"}", RestFaultUtil.objectToJson(pair("n", "v")));
		// CommonNoPermissionRestException's own JSON is expected to carry code 1001.
		assertEquals("1001", RestFaultUtil.getRestException(new CommonNoPermissionRestException().toStringJson()).getInfoTip().getInfoCode());

		// Blank or null text gives null, while any other non-JSON text becomes
		// UnknownRestException with that text as its message.
		assertNull(RestFaultUtil.getRestException(" "));
		assertNull(RestFaultUtil.getRestException(null));
		RestException unknown = RestFaultUtil.getRestException("Bad Gateway");
		assertInstanceOf(UnknownRestException.class, unknown);
		assertEquals("Bad Gateway", unknown.getInfoTip().getMessage());
	}

	@Test
	void infoTipText() {
		LBInfoTip tip = new LBInfoTip();
		tip.setInfoCode("1000");
		tip.setFitTo("tips", pair("a", "1"), pair("b", "2"));
		tip.setMessage("m");
		assertEquals("tips?a=1&b=2", tip.getFitTo());
		// toString joins infoCode, fitTo, an unset field printed as null, and message with &&;
		// pairs follow after ?? as name==value, joined by &&.
		assertEquals("LBInfoTip::1000&&tips?a=1&b=2&&null&&m", tip.toString());
		tip.setLBNameValuePairList(List.of(pair("x", "y"), pair("z", "w")));
		assertEquals("LBInfoTip::1000&&tips?a=1&b=2&&null&&m??x==y&&z==w", tip.toString());
	}

	@Test
	void restToWebserviceException() {
		// Each case throws: UnknownRestException keeps only its message, other RestExceptions use
		// the info tip text, and any other exception is rethrown as the same instance.
		Exception unknown = assertThrows(Exception.class,
				() -> RestToWebserviceExceptionUtil.restToWebserviceException(new UnknownRestException("lost")));
		assertEquals("lost", unknown.getMessage());
		RestException param = new ParamInvalidRestException("bad");
		Exception known = assertThrows(Exception.class, () -> RestToWebserviceExceptionUtil.restToWebserviceException(param));
		assertEquals(param.getInfoTip().toString(), known.getMessage());
		IllegalStateException other = new IllegalStateException();
		assertSame(other, assertThrows(IllegalStateException.class, () -> RestToWebserviceExceptionUtil.restToWebserviceException(other)));
	}

	@Test
	void mainPrintsTraceAndJson() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and restored in finally, even if main fails.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			RestFaultUtil.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("\"infoCode\":\"1000\""), text);
		// The printed sample trace must use CRLF line breaks.
		assertTrue(text.contains("\r\nstack\r\nfsfas45646"), text);
	}
}
