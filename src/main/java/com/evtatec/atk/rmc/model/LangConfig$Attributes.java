/*
 * A Hashtable of raw attribute strings for one mode that also keeps a reference to its parent
 * LangConfig.
 */
package com.evtatec.atk.rmc.model;

import java.util.Hashtable;

public class LangConfig$Attributes extends Hashtable
{
   final LangConfig config;
   
   
   public LangConfig$Attributes(LangConfig langConfig)
   {
      super();
      config = langConfig;
   }
   
   private static final long serialVersionUID = 1L;

}
