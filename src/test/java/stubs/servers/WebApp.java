/*
 * Brings up the test environment once per JVM. It copies the project's config files into a fixed
 * config directory, starts the servers in StandInServers, then serves src/main/webapp under /demo
 * in an embedded Jetty with JSP support. After start, tests reach the application's Spring
 * context, the CAS session map and the stub database through the static helpers.
 */
package stubs.servers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Test harness: the config files, the stand-ins and the web application (its real web.xml in an
 * embedded Jetty), started once per test JVM.
 */
public final class WebApp {
	public static final String BASE = "http://127.0.0.1:8080/demo";

	/**
	 * Null until start has run. It doubles as the flag that makes later start calls return at
	 * once.
	 */
	private static WebAppContext webapp;

	private WebApp() {
	}

	/**
	 * synchronized together with the null check, so test classes starting it from any thread get
	 * exactly one server.
	 */
	public static synchronized void start() throws Exception {
		if (null != webapp) {
			return;
		}
		Path config = Paths.get("/opt/webserver/workspaces/common/config");
		Files.createDirectories(config);
		for (File file : new File("config").listFiles()) {
			// Replaces older copies, so each start uses the project's current config.
			Files.copy(file.toPath(), config.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		StandInServers.start();
		Server server = new Server(new InetSocketAddress("127.0.0.1", 8080));
		webapp = new WebAppContext("src/main/webapp", "/demo");
		// Parent-first class loading makes the web application use the test classpath's classes,
		// so tests and application share static singletons such as the authentication manager and
		// SMS sender.
		webapp.setParentLoaderPriority(true);
		// JSP support: Jasper is registered as a container initializer, run by the starter bean,
		// and given the instance manager it looks up by class name.
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		server.setHandler(webapp);
		server.start();
	}

	public static ApplicationContext context() {
		// Only valid after start; webapp is null before.
		return WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext());
	}

	public static Map<String, String> casSessions() {
		return StandInServers.cas.sessions;
	}

	public static List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
		return StandInSupport.query(sql, args);
	}

	public static int update(String sql, Object... args) throws SQLException {
		return StandInSupport.update(sql, args);
	}
}
