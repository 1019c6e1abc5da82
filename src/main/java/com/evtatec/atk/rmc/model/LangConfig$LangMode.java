/*
 * Holds one mode parsed from a .lang file. LangConfig creates it on a mode's Name line, stores
 * each attribute line as raw strings in attr, and appends resources, space candidates and input
 * types directly to the lists. When the mode closes, LangConfig calls FillLangMode, which turns
 * the raw strings into the typed fields and leaves anything absent at its constructor default. The
 * getters only return those fields, which are also public.
 */
package com.evtatec.atk.rmc.model;

import java.util.ArrayList;

public class LangConfig$LangMode
{
    //Parent languageConfig Object
    final LangConfig config;
    
    //Mode name reference
    public String refModeName;
    
    //Temporary Map of all modes attribute
    public LangConfig$Attributes attr;
    
    //SpeedQualityCompromise
    public Integer speedQualityCompromise;
    //SpeedMemoryCompromise
    public Integer speedMemoryCompromise;
    
    //Disable MulitpleLine ?
    public boolean bDisableMultipleLine;
    
    //Is it the default mode ?
    public boolean isDefaultMode;
    
    //List of all resources
    public ArrayList resourceList;
    
    //List of space candidates
    public ArrayList spaceCandList;
    //List of input types
    public ArrayList inputTypeList;
    
    /**
     * Zero unless baseline_ratio: is present; midline_ratio: and the box counts are read only in
     * that case.
     */
    public float baselineRatio;
    public float midlineRatio;
    
    public int boxNbPort;
    public int boxNbLand;
    
    /**
     * Stays 0 when Result-Item-Type: is absent or starts with neither C nor W; otherwise it is
     * LangConfig.CANDIDATE_CHAR or CANDIDATE_WORD.
     */
    public int candidateMode;
    
    ////////////////////////////
    //Attribute with boolean case
    public boolean bInkScroll;
    public boolean bSmartSpace;
    public boolean bShowMidLine;
    public boolean bUserLexicon;
    public boolean bDoubleSizePunct;
    public boolean bUseFakeDot;
    public boolean bRTLOrientation;
    
    /**
     * Unlike the other flags, FillLangMode recomputes this one from scratch on each call, so it
     * can go back to false.
     */
    public boolean fs_bDisableMultipleLine;
    
    /**
     * Every field gets a default here, so a mode with missing attributes still reads as false,
     * zero or null; attr starts empty and shares the parent config.
     */
    public LangConfig$LangMode(LangConfig langConfig, String modeName)
    {
        config = langConfig;
        
        refModeName = null;
        attr = null;
        speedQualityCompromise = null;
        speedMemoryCompromise = null;
        bDisableMultipleLine = false;
        isDefaultMode = false;
        bInkScroll = false;
        resourceList = new ArrayList();
        spaceCandList = new ArrayList();
        inputTypeList = new ArrayList();
        baselineRatio = 0.0f;
        midlineRatio = 0.0f;
        
        boxNbPort = 0;
        boxNbLand = 0;
        
        candidateMode = 0;
        
        bSmartSpace = false;
        bShowMidLine = false;
        bUserLexicon = false;
        bDoubleSizePunct = false;
        bUseFakeDot = false;
        bRTLOrientation =false;
        fs_bDisableMultipleLine = false;
        
        refModeName = modeName;
        
        attr = new LangConfig$Attributes(config);
    }
    
    /**
     * Looks up keys exactly as LangConfig stored them, colon included, so a key with different
     * spacing or case is treated as missing. Apart from fs_bDisableMultipleLine, flags are only
     * switched on here, so calling it again never turns one off.
     */
    public void FillLangMode()
    {
        //////////////////
        //default mode
        String value = (String) attr.get(LangConfig._langAttrModeDefaultMode);
        // default_mode: must be exactly "true"; "1" or "True" leave it false, unlike the other
        // flags.
        if (value != null)
        {
            if (value.equals("true"))
            {
                isDefaultMode = true;
            }
        }

        // ///////////
        // inkscroll
        value = (String) attr.get(LangConfig._langAttrModeInkScroll);
        if (value != null)
        {
            // The shared boolean rule: "1" or anything starting with T or t counts as true, so
            // "true" and "TRUE" enable the flag while "0", "false" and "yes" do not.
            if (value.equals("1") || value.startsWith("T") || value.startsWith("t"))
            {
                bInkScroll = true;
            }
        }
        
        // ///////////
        // baseline_ratio AND midline_ratio AND nb_portrait AND nb_landscape
        value = (String) attr.get(LangConfig._langAttrModeBaseLine);
        if (value != null)
        {
            // A value that is not a number throws NumberFormatException, which passes out through
            // parseLangLine and the LangConfig constructor. Example: baseline_ratio: 0.75 with
            // box_nb_portrait: 3 gives 0.75 and 3; without baseline_ratio: a box_nb_portrait: line
            // is ignored.
            baselineRatio = Float.parseFloat(value);
        
            value = (String) attr.get(LangConfig._langAttrModeMidLine);
            if(value != null)
            {
                midlineRatio = Float.parseFloat(value);
            }
            
            
            value = (String) attr.get(LangConfig._langAttrModeBoxNbPort);
            if(value != null)
            {
                boxNbPort = Integer.parseInt(value);
            }
            
            value = (String) attr.get(LangConfig._langAttrModeBoxNbLand);
            if(value != null)
            {
                boxNbLand = Integer.parseInt(value);
            }
        }

        // RESULT ITEM TYPE
        value = (String) attr.get(LangConfig._langAttrModeCandidate);
        if (value != null)
        {
            // These are two separate ifs, but one letter cannot start with both, so at most one
            // assignment happens; "Word" gives CANDIDATE_WORD.
            if (value.startsWith("C") || value.startsWith("c"))
                candidateMode = LangConfig.CANDIDATE_CHAR;

            if (value.startsWith("W") || value.startsWith("w"))
                candidateMode = LangConfig.CANDIDATE_WORD;
        }

        //smart_space
        value = (String) attr.get(LangConfig._langAttrModeSmartSpace);
        if (value != null)
        {
            if (value.equals("1") || value.startsWith("T") || value.startsWith("t"))
            {
                bSmartSpace = true;
            }
        }
        
        //mid_line (Show MidLine)
        value = (String) attr.get(LangConfig._langAttrModeShowMidLine);
        if (value != null)
        {
            if (value.equals("1") || value.startsWith("T") || value.startsWith("t"))
            {
                bShowMidLine = true;
            }
        }
        
        //Use-User-Dictionary
        value = (String) attr.get(LangConfig._langAttrModeUserLexicon);
        if (value != null)
        {
            if (value.equals("1") || value.startsWith("T") || value.startsWith("t"))
            {
                bUserLexicon = true;
            }
        }
        
        //SpeedQualityCompromise
        value = (String) attr.get(LangConfig._langAttrModeSpeedQual);
        if(value != null)
        {
            // Stays null when the key is absent, so callers can tell an unset value from zero.
            speedQualityCompromise = Integer.parseInt(value);
        }
        
        //SpeedMemoryCompromise
        value = (String) attr.get(LangConfig._langAttrModeSpeedMem);
        if(value != null)
        {
            speedMemoryCompromise = Integer.parseInt(value);
        }
        
        //fake_dot
        value = (String) attr.get(LangConfig._langAttrModeFakeDot);
        if (value != null)
        {
            if (value.equals("1") || value.startsWith("T") || value.startsWith("t"))
            {
                bUseFakeDot = true;
            }
        }
        
        //disable_multiple_lines
        value = (String) attr.get(LangConfig._langAttrModeDisableMLines);
        if (value != null)
        {
            if (value.equals("1") || value.startsWith("T") || value.startsWith("t"))
            {
                bDisableMultipleLine = true;
            }
        }
        
        //double size punct
        value = (String) attr.get(LangConfig._langAttrDoubleSizePunct);
        if (value != null)
        {
            if (value.equals("1") || value.startsWith("T") || value.startsWith("t"))
            {
                bDoubleSizePunct = true;
            }
        }
        
        //fullscreen disable multi-line
        fs_bDisableMultipleLine = false;
        value = (String) attr.get(LangConfig._langAttrModeFullscreenDisableMLines);
        if (value != null)
        {
            fs_bDisableMultipleLine = (value.equals("1") || value.startsWith("T") || value.startsWith("t"));
        }
        
        //orientation
        value = (String) attr.get(LangConfig._langAttrModeOrientation);
        if (value != null)
        {
            // Only the exact upper-case "RTL" sets isRTL; "rtl" leaves it false.
            if (value.equals(LangConfig.LANG_FORMAT_ORIENTATION_RTL))
            {
                bRTLOrientation = true;
            }
        }
    }
    
    // //////////////////////////
    // GETTER
    // //////////////////////////
    public String getRefModeName()
    {
        return refModeName;
    }

    // @return SPEED_QUALITY_COMPROMISE, null if not set
    public Integer speedQualityCompromise()
    {
        return speedQualityCompromise;
    }

    // @return SPEED_MEMORY_COMPROMISE, null if not set
    public Integer speedMemoryCompromise()
    {
        return speedMemoryCompromise;
    }
    
    // @return bDisableMultipleLine, false if not set
    public boolean bDisableMultipleLine()
    {
        return bDisableMultipleLine;
    }

    public boolean isDefaultMode()
    {
        return isDefaultMode;
    }

    // @return ResourceList
    public ArrayList resourceList()
    {
        // The live list that LangConfig appends AddResource entries to; no copy is made.
        return resourceList;
    }

    // @return Resource directory List
    public ArrayList resourceDirectoryList()
    {
        // Returns the parent LangConfig's directory list, the same object for every mode of that
        // file.
        return config.resDirList;
    }

    public boolean bInkScroll()
    {
        return bInkScroll;
    }

    public ArrayList spaceCandList()
    {
        return spaceCandList;
    }

    public ArrayList inputTypeList()
    {
        return inputTypeList;
    }

    public float baselineRatio()
    {
        return baselineRatio;
    }

    public float midlineRatio()
    {
        return midlineRatio;
    }

    public int boxNbPort()
    {
        return boxNbPort;
    }

    public int boxNbLand()
    {
        return boxNbLand;
    }

    public int candidateMode()
    {
        return candidateMode;
    }
    
    public boolean bSmartSpace()
    {
        return bSmartSpace;
    }

    public boolean bShowMidLine()
    {
        return bShowMidLine;
    }

    public boolean bUserLexicon()
    {
        return bUserLexicon;
    }
    
    public boolean bDoubleSizePunct()
    {
        return bDoubleSizePunct;
    }
    
    public boolean bUseFakeDot()
    {
        return bUseFakeDot;
    }
    
    public boolean fs_bDisableMultipleLine()
    {
      return fs_bDisableMultipleLine;
    }
    
    
    public boolean isRTL()
    {
        return bRTLOrientation;
    }
}
