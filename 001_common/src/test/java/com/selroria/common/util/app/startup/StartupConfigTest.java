/*
 * Runs the startup helpers against a temporary config folder and classes folder: copying
 * per-project files, rewriting WSDL addresses, applying database sections from the ini file,
 * reading subsystem domains through a system property, and reading start properties from the test
 * classpath. The folders are rebuilt before each test, so tests that change files do not affect
 * one another.
 */
package com.selroria.common.util.app.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.util.enviroment.LBStartProperty;
import com.selroria.common.util.enviroment.LBStartUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StartupConfigTest {

	private static final String GLOBAL = "all-luban-subsystem-config.properties";

	private static final String DB_INI = "all-luban-subsystem-db-config.ini";

	/**
	 * The root element has an unrelated name, so the rewrite must find the driver elements by tag
	 * wherever they sit.
	 */
	private static final String PROXOOL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><something-else-entirely><proxool>"
			+ "<alias>db</alias><driver-url>old-url</driver-url><driver-class>old.Driver</driver-class><driver-properties>"
			+ "<property name=\"user\" value=\"u0\"/><property name=\"password\" value=\"p0\"/></driver-properties>"
			+ "</proxool></something-else-entirely>";

	@TempDir
	Path tmp;

	private String configDir;

	private String classesDir;

	@BeforeEach
	void makeFolders() throws Exception {
		Path config = Files.createDirectories(tmp.resolve("config"));
		Path classes = Files.createDirectories(tmp.resolve("classes/wsdl"));
		// Only order-url should be read: the commented line and the key containing a space are
		// expected to be ignored, and the -url suffix is dropped to give subsystem order.
		write(config.resolve(GLOBAL), "# order-url=http://commented:1/\norder-url=http://order.example:9090/\nbad key-url=x\n");
		// The shop section has every driver key, with = inside values, while crm has only
		// driver-url, so a partial section can be checked.
		write(config.resolve(DB_INI), "# db\n[shop]\ndriver-url = jdbc:hsqldb:mem:shop;a=b\ndriver-class=org.hsqldb.jdbc.JDBCDriver\n"
				+ "user=sa\npassword=p=w\n[crm]\ndriver-url=jdbc:crm\n");
		// For project shop, shop-x.loc should be copied as x.loc, while all-x.properties is copied
		// only with the default copy regex.
		write(config.resolve("shop-x.loc"), "loc");
		write(config.resolve("all-x.properties"), "x=1");
		// Only the order location has a domain entry; the other location must stay as written.
		write(classes.resolve("a.wsdl"), "<soap:address location=\"http://localhost:8080/order/services/A\"/>"
				+ "<soap:address location=\"http://localhost:8080/other/services/B\"/>");
		// read() appends names directly to classesDir, so the trailing separator is required.
		configDir = config + File.separator;
		classesDir = tmp.resolve("classes") + File.separator;
	}

	private static void write(Path path, String text) throws Exception {
		Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(classesDir + name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void startupCopiesConfigAndRewritesWsdl() throws Exception {
		LBStartupUtil.initialConfigFileBySystemConfigDir("shop", classesDir, configDir);
		assertTrue(new File(classesDir + GLOBAL).isFile());
		assertTrue(new File(classesDir + DB_INI).isFile());
		assertEquals("loc", read("x.loc"));
		assertFalse(new File(classesDir + "all-x.properties").exists());
		assertEquals("<soap:address location=\"http://order.example:9090/order/services/A\"/>"
				+ "<soap:address location=\"http://localhost:8080/other/services/B\"/>", read("wsdl/a.wsdl"));

		LBStartupUtil.initialConfigFileBySystemConfigDir("shop", classesDir, configDir, LBStartupUtil.DEFAULT_FILECOPY_REGEX);
		assertEquals("x=1", read("all-x.properties"));

		LBStartupUtil.deleteOverallConfigFile("shop", classesDir);
		assertFalse(new File(classesDir + GLOBAL).exists());
	}

	@Test
	void startupRejectsMissingFolders() throws Exception {
		// A null classes folder, a null or missing config folder, and a config folder without the
		// global properties file are each expected to throw.
		assertThrows(Exception.class, () -> LBStartupUtil.initialConfigFileBySystemConfigDir("shop", null, configDir));
		assertThrows(Exception.class, () -> LBStartupUtil.initialConfigFileBySystemConfigDir("shop", classesDir, null));
		assertThrows(Exception.class,
				() -> LBStartupUtil.initialConfigFileBySystemConfigDir("shop", classesDir, tmp.resolve("none") + File.separator));
		Files.delete(tmp.resolve("config").resolve(GLOBAL));
		assertThrows(Exception.class, () -> LBStartupUtil.initialConfigFileBySystemConfigDir("shop", classesDir, configDir));
	}

	@Test
	void databaseConfigTakesTheSourceSystemSection() throws Exception {
		LBStartupUtil.initialConfigFileBySystemConfigDir("shop", classesDir, configDir);
		write(Path.of(classesDir, "proxool.xml"), PROXOOL);
		write(Path.of(classesDir, "crm.xml"), PROXOOL);

		// The two-argument form uses the project name as the section and proxool.xml as the file.
		LBStartupUtil.modifyDatabaseProxoolConfigFile("shop", classesDir);
		String shop = read("proxool.xml");
		// Whole values are kept, including the ; and = inside the url and the = inside the
		// password.
		assertTrue(shop.contains("<driver-url>jdbc:hsqldb:mem:shop;a=b</driver-url>"), shop);
		assertTrue(shop.contains("<driver-class>org.hsqldb.jdbc.JDBCDriver</driver-class>"), shop);
		assertTrue(shop.contains("<property name=\"user\" value=\"sa\"/>"), shop);
		assertTrue(shop.contains("<property name=\"password\" value=\"p=w\"/>"), shop);

		LBStartupUtil.modifyDatabaseProxoolConfigFile("shop", classesDir, "crm", "crm.xml");
		String crm = read("crm.xml");
		// crm has only driver-url, so driver-class and user keep their old values.
		assertTrue(crm.contains("<driver-url>jdbc:crm</driver-url><driver-class>old.Driver</driver-class>"), crm);
		assertTrue(crm.contains("<property name=\"user\" value=\"u0\"/>"), crm);

		// An unknown section and a missing target file are both expected to throw.
		assertThrows(Exception.class, () -> LBStartupUtil.modifyDatabaseProxoolConfigFile("shop", classesDir, "none", "crm.xml"));
		assertThrows(Exception.class, () -> LBStartupUtil.modifyDatabaseProxoolConfigFile("shop", classesDir, "crm", "no.xml"));
	}

	@Test
	void subsystemDomainMap() throws Exception {
		try {
			// The folder is given first with a trailing separator, then without, and both must
			// give the same map.
			System.setProperty("com.selroria.app.config.dir", configDir);
			Map<String, String> map = LBSubsystemDomainUtils.getSubsystemDomainMap();
			assertEquals(Map.of("order", "http://order.example:9090/"), map);
			System.setProperty("com.selroria.app.config.dir", tmp.resolve("config").toString());
			assertEquals(map, LBSubsystemDomainUtils.getSubsystemDomainMap());
		} finally {
			// Clearing in finally leaves later tests without a config folder, even after a failed
			// assertion.
			System.clearProperty("com.selroria.app.config.dir");
		}
		// With no property, and with a null file, the map is empty rather than an error.
		assertTrue(LBSubsystemDomainUtils.getSubsystemDomainMap().isEmpty());
		assertTrue(LBSubsystemDomainUtils.getSubsystemDomainMap(null).isEmpty());
	}

	@Test
	void startPropertyFromClasspath() throws Exception {
		String dir = new File(getClass().getClassLoader().getResource("lbstart-test.properties").toURI()).getParent();
		LBStartProperty property = LBStartUtil.getProperty(dir, "lbstart-test.properties", "name");
		assertEquals("中文值", property.getPropertyValue());
		assertEquals("lbstart-test.properties", property.getRealPropertyFileName());
		// A blank property value is expected to read as null, and a folder lacking the file gives
		// a null real file name without throwing.
		assertNull(LBStartUtil.getProperty(dir, "lbstart-test.properties", "blank").getPropertyValue());
		assertNull(LBStartUtil.getProperty(tmp.toString(), "lbstart-test.properties", "name").getRealPropertyFileName());

		// A blank folder, the name lbstart.test.properties and a file that exists nowhere are each
		// expected to throw.
		assertThrows(Exception.class, () -> LBStartUtil.getProperty(" ", "lbstart-test.properties", "name"));
		assertThrows(Exception.class, () -> LBStartUtil.getProperty(dir, "lbstart.test.properties", "name"));
		assertThrows(Exception.class, () -> LBStartUtil.getProperty(dir, "missing.properties", "name"));
	}
}
