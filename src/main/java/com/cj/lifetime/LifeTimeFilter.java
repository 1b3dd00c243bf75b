package com.cj.lifetime;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
  LifeTimeFilter implements Session Life Time filter - SLT
  The SLT will check session creation time against preset life time to see if the session expired. Application will be redirected or forwarded to the alternative page if the session expired.
  If exclude is not a null both the session route check and any life management are omitted if 	request target (URI) is on the list - items on the list are separated with a comma.
	
	Design Extension:
	flag - preserve the session
  If the session has the attribute named by flag, anything in the session is left alone: the life time check and invalidation are skipped - it is assumed that the session is preserved by the application itself
  
  Configuration
  To configure the Session Life Time go to the web.xml file of your application and put the following lines inside <web-app></web-app> tags:
  <!--  Session Life Time is configured here -->
  <filter>
    <filter-name>LifeTimeFilter</filter-name>
    <filter-class>com.cj.lifetime.LifeTimeFilter</filter-class>
    <init-param>
      <param-name>redirect</param-name>
      <param-value>/redirect.jsp</param-value>
    </init-param>
    <init-param>
      <param-name>exclude</param-name>
      <param-value>/divertCounter.jsp</param-value>
    </init-param>
    <init-param>
      <param-name>time</param-name>
      <param-value>300</param-value>
    </init-param>
  </filter>
  <filter-mapping>
    <filter-name>LifeTimeFilter</filter-name>
    <url-pattern>*.jsp</url-pattern>
  </filter-mapping>
  //end of configuration
  
  	init parameter: redirect - where the redirect goes e.g. login.jsp
    init parameter: time - allowable session life time in seconds
    init parameter: exclude - comma separated list of URI to be excluded
*/

public class LifeTimeFilter implements Filter,LifeTime {
	
  private FilterConfig config;
  /**
   * Static, so it is shared by all filter instances. Once init runs in any instance,
   * setFilterConfig no longer initializes.
   */
  private static boolean no_init=true;
  
  public void init(FilterConfig c) throws ServletException {
    config = c;
    no_init=false;
    System.out.println(CPR+" "+VERSION);
    initRoute();
  }
  public void destroy() {
    config = null;
  }
  public FilterConfig getFilterConfig() {
    return config;
  }
  public void setFilterConfig(FilterConfig config) {
      if (no_init)// just in case we are called before init
      { no_init=false;
        this.config=config;
         System.out.println(CPR+" "+VERSION);
         initRoute();
      }
  }
  public void doFilter(ServletRequest req, ServletResponse resp,
                       FilterChain chain)
      throws IOException, ServletException
    {
      HttpServletRequest httpReq = (HttpServletRequest) req;
      HttpSession session = httpReq.getSession(false);
      ServletContext servletContext = config.getServletContext();
      LifeTimeBean route=(LifeTimeBean)servletContext.getAttribute(LifeTime.LIFETIMEFILTER);
      // Strips the context path so exclude entries such as /divertCounter.jsp match wherever the
      // application is deployed.
      String uri=httpReq.getRequestURI().substring(httpReq.getContextPath().length());//URI within the application
      if(session!=null)
      {
        String flag=config.getInitParameter(LifeTime.FLAG);
        if(flag!=null&&session.getAttribute(flag)!=null)//session has flag
        {
          // Nulling the session sends the request straight down the chain, skipping both the
          // exclusion check and the expiry check.
          session=null;//treat as session doesn't exist
        }
      }
      // route is null when initRoute rejected time or redirect; the filter then passes every
      // request through.
      if(session==null||route==null||excluded(uri))
      {
        chain.doFilter(req, resp);
      }
      else if(System.currentTimeMillis()-session.getCreationTime()<route.getLifeTime()*1000)
      {//session is good for now
        chain.doFilter(req, resp);
      }
      else
      {//session expired: redirect or forward to the configured page
          HttpServletResponse httpResp=(HttpServletResponse)resp;//will work for HttpServletResponse
          String redirect=route.getRedirect();
          // Invalidated before redirecting or forwarding, so the target page cannot see the old
          // session.
          session.invalidate();
          if(isHttpRedirect(redirect))
          {
            httpResp.sendRedirect(redirect);
          }
          else
          {
            // getRequestDispatcher needs a path starting with "/", resolved within this context.
            servletContext.getRequestDispatcher(redirect).forward(req,resp);//forward stays in the context  
          }
      }
    }
		
		//read an initial parameter and create bean
		public void initRoute()
		{
      ServletContext servletContext = config.getServletContext();
      String redirect=config.getInitParameter(LifeTime.REDIRECT);
      String timeString=config.getInitParameter(LifeTime.TIME);
      // Applied only when the parameter is absent; an empty or malformed value still fails parsing
      // below.
      if(timeString==null) timeString = "600"; //in case we couldn't get init parameters 10minutes default
      long time=0;
      // Non-numeric values, or values outside int range, leave time at 0. That is rejected below,
      // so no bean is stored.
      try {time = Integer.parseInt(timeString);}
      catch(Exception e){};
      if(time<=0)	System.out.println("Session Life Time filter: invalid parameter time");  
      if(redirect==null)	System.out.println("Session Life Time filter: could not get an initial parameter redirect");    
      if(time>0&&redirect!=null)
      { LifeTimeBean route=new LifeTimeBean();
        route.setRedirect(redirect);
        route.setLifeTime(time);
        servletContext.setAttribute(LifeTime.LIFETIMEFILTER, route);
      }
		}
		
		//if redirect is specified with http then we will use sendRedirect
		private boolean isHttpRedirect(String redirect)
		{
			int indx=redirect.indexOf(":");
			// A missing colon, or one at index 0, means no scheme, so the value is forwarded as a
			// context path.
			if(indx<=0) return false;
			String protocol=redirect.substring(0,indx).toUpperCase();
			// Matches both http and https, compared case-insensitively.
			return protocol.startsWith("HTTP");		
			
		}
		
		//exclude list separated by comma
		private boolean excluded(String uri)
		{
			if(uri==null) return false;
			String exclude=config.getInitParameter(LifeTime.EXCLUDE);
      // Whitespace is removed and the list is wrapped in commas so only whole entries match:
      // "/a.jsp, /b.jsp" becomes ",/a.jsp,/b.jsp,".
      if(exclude!=null) exclude=","+exclude.replaceAll("\\s","")+","; //for the array search the list should be opened and closed with comma
      if(exclude==null) return false;//nothing to compare
			return (exclude.indexOf(","+uri+",")>=0);
		}
		
		
}
