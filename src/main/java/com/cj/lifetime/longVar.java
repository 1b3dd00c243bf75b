package com.cj.lifetime;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/*
  TagExtraInfo for a java.lang.Long variable named by the id attribute of the tag.
	The class returns parameters of the declared variables.
*/

public class longVar extends TagExtraInfo {
  /**
   * Declares a Long variable named by the id attribute, available after the tag ends. It returns
   * null when id is absent.
   */
  public VariableInfo[] getVariableInfo(TagData data)
  {
    String varName=data.getAttributeString("id");
    if(varName==null)
    {
      return null;
    }
    return new VariableInfo[] {
                           new VariableInfo(varName,
                                            "java.lang.Long",
                                            true,
                                            VariableInfo.AT_END )};
  }
}
