/*
 * Starts an embedded Jetty with LifeTimeFilter in front of a servlet that answers every path, then
 * drives it over HTTP to check the filter from outside. Each test calls start or startDefault,
 * which set the filter's init parameters and the base URL that get uses. A shared cookie store
 * keeps one session across requests, so the session ids in response bodies show whether it
 * survived. oldSession ages a session past the one-second lifetime, and @After stops the server.
 */
package com.cj.lifetime;

import static org.junit.Assert.*;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;
import java.util.Scanner;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Test;

public class LifeTimeFilterTest {
  private Server server;
  private String base;

  //the page answers its path and session id; ?keep sets the attribute named by flag
  public static class Page extends HttpServlet {
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
      HttpSession session=req.getSession();
      if(req.getParameter("keep")!=null) session.setAttribute("keep","yes");
      resp.getWriter().print(req.getServletPath()+" "+session.getId());
    }
  }

  /**
   * Params are name/value pairs; an odd count throws at params[i+1]. The default CookieManager
   * makes HttpURLConnection resend the session cookie; without it every request would open a new
   * session and the id comparisons would fail.
   */
  private void start(String... params) throws Exception {
    CookieHandler.setDefault(new CookieManager());
    // Port 0 lets the OS pick a free port, which is read back from the connector to build base.
    server=new Server(new InetSocketAddress("127.0.0.1",0));
    ServletContextHandler context=new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/app");
    FilterHolder filter=context.addFilter(LifeTimeFilter.class,"/*",EnumSet.of(DispatcherType.REQUEST));
    for(int i=0;i<params.length;i+=2) filter.setInitParameter(params[i],params[i+1]);
    context.addServlet(Page.class,"/");
    server.setHandler(context);
    server.start();
    base="http://127.0.0.1:"+((ServerConnector)server.getConnectors()[0]).getLocalPort()+"/app";
  }

  private void startDefault() throws Exception {
    start("redirect","/redirect.jsp","time","1","exclude","/old/index.jsp, /divertCounter.jsp","flag","keep");
  }

  //body of the page, or Location of a redirect
  private String get(String path) throws Exception {
    HttpURLConnection c=(HttpURLConnection)new URL(base+path).openConnection();
    c.setInstanceFollowRedirects(false);
    // Redirects are not followed, so a 302 gives its Location and any other answer gives the whole
    // body, read as one token by the \A delimiter.
    if(c.getResponseCode()==302) return c.getHeaderField("Location");
    return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
  }

  //a session older than time 1
  private String oldSession(String path) throws Exception {
    String first=get(path);
    // 1200 ms is past the one second set by time 1, so the next request sees an old session.
    Thread.sleep(1200);
    return first;
  }

  @After
  public void stop() throws Exception {
    server.stop();
  }

  @Test
  public void youngSessionReachesPage() throws Exception {
    startDefault();
    String first=get("/index.jsp");
    assertTrue(first.startsWith("/index.jsp "));
    assertEquals(first,get("/index.jsp"));
  }

  @Test
  public void oldSessionIsInvalidatedAndForwarded() throws Exception {
    startDefault();
    String first=oldSession("/index.jsp");
    String forwarded=get("/index.jsp");
    assertTrue(forwarded.startsWith("/redirect.jsp "));
    // The redirect page must carry a fresh session id, and the next request keeps that new
    // session.
    String id=forwarded.split(" ")[1];
    assertNotEquals(first.split(" ")[1],id);
    assertEquals("/index.jsp "+id,get("/index.jsp"));
  }

  @Test
  public void httpRedirectAnswers302() throws Exception {
    start("redirect","http://localhost/login.jsp","time","1");
    oldSession("/index.jsp");
    assertEquals("http://localhost/login.jsp",get("/index.jsp"));
  }

  @Test
  public void excludedUriPassesOldSession() throws Exception {
    startDefault();
    // The exclude entry after ", " must still match, so the old session passes here but not on
    // /index.jsp.
    String first=oldSession("/divertCounter.jsp");
    assertEquals(first,get("/divertCounter.jsp"));
    assertTrue(get("/index.jsp").startsWith("/redirect.jsp "));
  }

  @Test
  public void flaggedSessionPassesAndStaysValid() throws Exception {
    startDefault();
    // The first request sets the flag attribute, so the aged session is neither forwarded nor
    // replaced, even on a second request.
    String first=oldSession("/index.jsp?keep");
    assertEquals(first,get("/index.jsp"));
    assertEquals(first,get("/index.jsp"));
  }

  @Test
  public void badConfigurationLetsEveryRequestThrough() throws Exception {
    // One configuration has no redirect and the other has a non-numeric time; both must let the
    // old session through. The server is stopped in each pass, and @After stops the last one
    // again.
    String[][] configs={{"time","1"},{"redirect","/redirect.jsp","time","x"}};
    for(String[] config : configs)
    {
      start(config);
      String first=oldSession("/index.jsp");
      assertEquals(first,get("/index.jsp"));
      server.stop();
    }
  }
}
