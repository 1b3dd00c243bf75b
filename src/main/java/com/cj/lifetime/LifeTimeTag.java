package com.cj.lifetime;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/*
  LifeTimeTag implements the timeLeft tag: seconds the session has left before the Session Life Time filter ends it.
  With id the value is put into page scope as java.lang.Long (declared by longVar), without id it is written into the page.
*/

public class LifeTimeTag extends TagSupport {
  public int doEndTag() throws JspException
  {
    HttpSession session=pageContext.getSession();
    LifeTimeBean route=(LifeTimeBean)pageContext.getServletContext().getAttribute(LifeTime.LIFETIMEFILTER);
    if(session==null||route==null) return EVAL_PAGE;//nothing to count
    // Age is cut to whole seconds before subtracting: life time 60 and a session 12.5 s old give
    // 48. Past the limit the value goes negative.
    Long left=route.getLifeTime()-(System.currentTimeMillis()-session.getCreationTime())/1000;
    if(id!=null)
    {
      pageContext.setAttribute(id,left);
    }
    else
    {
      try {pageContext.getOut().print(left);}
      catch(IOException e){throw new JspException(e);}
    }
    return EVAL_PAGE;
  }
}
