/*
 * A resource named on an AddResource or AddResDir line of a .lang file, with a single-candidate
 * flag that starts false.
 */
package com.evtatec.atk.rmc.model;

/**
 * this class is a simple representation of a resource field in a langFIle
 * */
public class LangConfig$LangResource implements LangConfig$IResource {

    public String name; 
    public boolean bSingleCandidate; 
    final LangConfig config;

    public LangConfig$LangResource(LangConfig langConfig){
    	 config = langConfig;
    	 bSingleCandidate = false;
    	 // name stays null until LangConfig assigns it right after construction.
    	 name = null;
    } 

    //////getter
    public String name(){
	return name;
    }
    
    public boolean bSingleCandidate(){
    	return bSingleCandidate;
    }
}
