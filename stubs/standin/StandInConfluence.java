// Stand-in Confluence, not the real host: it loads the plugin from its atlassian-plugin.xml,
// registers the host components that the plugin looks up, serves the servlet modules with Jetty
// at <context>/plugins/servlet/<url-pattern>, and renders an xhtml-macro module, as a page that
// holds it would, at <context>/macro/<name>?<parameters>.
package standin;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;
import com.atlassian.webresource.api.UrlMode;
import com.atlassian.webresource.api.WebResourceUrlProvider;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StandInConfluence {

    private StandInConfluence() {
    }

    /**
     * Serves on loopback at the port of the "port" system property, default 1990, with no licence.
     */
    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("port", 1990), "/confluence", Option::none).join();
    }

    public static Server start(int port, final String contextPath, PluginLicenseManager pluginLicenseManager) throws Exception {
        ComponentLocator.register(PluginLicenseManager.class, pluginLicenseManager);
        ComponentLocator.register(WebResourceUrlProvider.class, new WebResourceUrlProvider() {
            @Override
            public String getStaticPluginResourceUrl(String moduleCompleteKey, String resourceName, UrlMode urlMode) {
                // Unlike Confluence, whose static resource URLs carry a caching prefix under /s/,
                // this stub returns a bare context path plus /download/resources/ URL, which the
                // imgBaseUrl assertion relies on.
                return contextPath + "/download/resources/" + moduleCompleteKey + "/" + resourceName;
            }

            @Override
            public String getBaseUrl() {
                return contextPath;
            }
        });

        Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInConfluence.class.getClassLoader().getResourceAsStream("atlassian-plugin.xml"));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath(contextPath);
        for (Element module : modules(descriptor, "servlet")) {
            String urlPattern = module.getElementsByTagName("url-pattern").item(0).getTextContent().trim();
            context.addServlet(new ServletHolder((Servlet) create(module)), "/plugins/servlet" + urlPattern);
        }
        final Map<String, Macro> macros = new HashMap<>();
        for (Element module : modules(descriptor, "xhtml-macro")) {
            macros.put("/" + module.getAttribute("name"), (Macro) create(module));
        }
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                Macro macro = macros.get(req.getPathInfo());
                if (macro == null) {
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }
                Map<String, String> parameters = new HashMap<>();
                for (Map.Entry<String, String[]> entry : req.getParameterMap().entrySet()) {
                    // Only the first value of each query parameter reaches the macro and the body
                    // is always empty; in Confluence, macro parameters come from the page's
                    // storage format, not from a request.
                    parameters.put(entry.getKey(), entry.getValue()[0]);
                }
                resp.setContentType("text/html;charset=UTF-8");
                resp.getWriter().write(macro.execute(parameters, "", new ConversionContext()));
            }
        }), "/macro/*");

        Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server.setHandler(context);
        server.start();
        return server;
    }

    private static List<Element> modules(Document descriptor, String type) {
        NodeList nodes = descriptor.getElementsByTagName(type);
        List<Element> modules = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            modules.add((Element) nodes.item(i));
        }
        return modules;
    }

    /**
     * Creates a module's class, giving its constructor's parameters the registered components.
     */
    private static Object create(Element module) throws ReflectiveOperationException {
        Constructor<?> constructor = Class.forName(module.getAttribute("class")).getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] components = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            components[i] = ComponentLocator.getComponent(types[i]);
        }
        return constructor.newInstance(components);
    }
}
