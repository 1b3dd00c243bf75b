/*
 * Serves the example web application in embedded Jetty and checks that its index page shows the
 * timeLeft tag's seconds in both forms. Annotation scanning runs before jetty-web.xml handling,
 * and the jar pattern limits scanning to compiled class folders. Each of the page's two outputs
 * must come from a fresh session, so it should be close to the full lifetime.
 */
package com.cj.lifetime;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

public class LifeTimeTagTest {
  @Test
  public void indexShowsSecondsLeftBothWays() throws Exception {
    Server server=new Server(new InetSocketAddress("127.0.0.1",0));
    Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),AnnotationConfiguration.class.getName());
    WebAppContext webapp=new WebAppContext("example","/");
    webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",".*/classes/.*");
    server.setHandler(webapp);
    server.start();
    try
    {
      int port=((ServerConnector)server.getConnectors()[0]).getLocalPort();
      String page=new Scanner(new URL("http://127.0.0.1:"+port+"/index.jsp").openStream()).useDelimiter("\\A").next();
      Matcher left=Pattern.compile("Seconds left: (\\d+)").matcher(page);
      // find resumes after the last match, so two separate "Seconds left" occurrences are needed,
      // one for each form of the tag.
      for(int i=0;i<2;i++)
      {
        assertTrue(page,left.find());
        int seconds=Integer.parseInt(left.group(1));
        assertTrue(seconds>50&&seconds<=60);
      }
    }
    finally
    {
      server.stop();
    }
  }
}
