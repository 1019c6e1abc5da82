/*
 * Parses a .lang text file line by line into a list of resource directories and a list of modes,
 * each a LangMode. parseLangLine is a small state machine kept in _currentTag. It waits
 * for the Language-Name line, then collects AddResDir lines until an empty line, then alternates
 * between waiting for a mode's Name line and collecting that mode's attribute lines until the next
 * empty line. Attribute lines go into the mode's attr table as raw key and value strings, and
 * FillLangMode turns them into typed fields when the mode is closed. Lines starting with ';' or
 * '#' are ignored in every state.
 */
package com.evtatec.atk.rmc.model;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class LangConfig
{
    /**
     * Values stored in LangMode.candidateMode for a Result-Item-Type starting with C or W; 0 means
     * neither was given.
     */
    public static final int CANDIDATE_CHAR = 1;
    public static final int CANDIDATE_WORD = 2;
    
    protected static final String LANG_FORMAT_ORIENTATION_RTL = "RTL";
    /**
     *  Language format versions
     */
    protected static final String LANG_FORMAT_VERSION_1_0 = "1.0";
    /**
     * LANG_TAG_*
     * Tags in the language resource file (.lang)
     */
    private static final int LANG_TAG_NONE = 0;
    /**
     * States of parseLangLine: NONE before the language name, DIR while reading resource
     * directories, ROOT between modes and MODE inside a mode.
     */
    private static final int LANG_TAG_ROOT = 1;
    private static final int LANG_TAG_MODE = 2;
    private static final int LANG_TAG_DIR = 3;
    /* root tags */
    protected static final String _langTagRoot_1_0 = "Language-Version:";
    protected static final String _langTagRoot_1_1 = "Format-Version:";
    protected static final String _langTagName = "Language-Name:";
    protected static final String _langTagMode = "Name:";
    /* resource tags */
    protected static final String _langTagResource = "AddResource";
    protected static final String _langTagResourceDir = "AddResDir";
    /* language attributes tags */
    protected static final String _langAttrModeDefaultMode = "default_mode:";
    /**
     * Keys as they appear as the first space-separated word of an attribute line, colon included,
     * so they match the keys stored in attr.
     */
    protected static final String _langAttrModeInkScroll = "ink_scroll:";
    protected static final String _langAttrModeBaseLine = "baseline_ratio:";
    protected static final String _langAttrModeMidLine = "midline_ratio:";
    protected static final String _langAttrModeBoxNbPort = "box_nb_portrait:";
    protected static final String _langAttrModeBoxNbLand = "box_nb_landscape:";
    protected static final String _langAttrModeCandidate = "Result-Item-Type:";
    protected static final String _langAttrModeSpeedQual = "SetSpeedQualityCompromise";
    protected static final String _langAttrModeSpeedMem = "SetSpeedMemoryCompromise";
    protected static final String _langAttrModeSmartSpace = "smart_space:";
    protected static final String _langAttrModeDisableMLines = "disable_multiple_lines:";
    protected static final String _langAttrModeFakeDot = "fake_dot:";
    protected static final String _langAttrModeShowMidLine = "mid_line:";
    protected static final String _langAttrModeUserLexicon = "Use-User-Dictionary:";
    protected static final String _langAttrDoubleSizePunct = "double_size_punct:";
    protected static final String _langAttrModeOrientation = "orientation:";

    protected static final String _langAttrModeFullscreenDisableMLines = "fullscreen_disable_multiple_lines:";
    
    protected static final String _langAttrResCandType = "single_candidate"; 
    
    protected static final String _langTagSpaceCandidate = "space_candidate:";
    protected static final String _langTagInputType = "Input_Type:";

    private static final String TAG = LangConfig.class.getSimpleName();
    private String langName = null;
    private final LinkedList modeList = new LinkedList();
    /**
     * Package-private so that every LangMode of this config can return this same list from
     * resourceDirectoryList.
     */
    final ArrayList resDirList = new ArrayList();
    /**
     * The mode whose attribute lines are being read; set by a Name line and cleared when an empty
     * line closes it.
     */
    private LangMode parsingLangMode = null;
    private int _currentTag = LANG_TAG_NONE;
    public static final String LANG_EXTENSION = ".lang";
    
    /**
     * When the file is absent or not a regular file, the constructor logs a warning and returns
     * with both lists empty instead of throwing. Example: resourcesPath "/res" and key "en_US"
     * look for "/res/en_US.lang".
     */
    public LangConfig(String resourcesPath, String languageKey) throws IOException
    {
        String langFilename = languageKey + LANG_EXTENSION;
        File langFile = new File(resourcesPath, langFilename);
        if (!langFile.exists() || !langFile.isFile())
        {
            Log.w(TAG, "Impossible to find .lang for " + languageKey);
            return;
        }
        String line;
        BufferedReader reader = new BufferedReader(new FileReader(langFile));
        try
        {
            while ((line = reader.readLine()) != null)
            {
                parseLangLine(line);
            }
            // Keeps the last mode when the file ends without an empty line after it, filled as an
            // empty line would fill it.
            if (parsingLangMode != null)
            {
                parsingLangMode.FillLangMode();
                modeList.add(parsingLangMode);
            }
        }
        finally
        {
            reader.close();
        }
    }
    
    public List<LangMode> getLangModes()
    {
        // Returns the live list rather than a copy, and the same holds for getResourceDir.
        return modeList;
    }

    public List getResourceDir()
    {
        return resDirList;
    }

    private void parseLangLine(String line)
    {
        // skip comment lines
        if (line.trim().startsWith(";") || line.trim().startsWith("#"))
        {
            return;
        }

        // Comment lines return before this switch, so they never end a section, not even inside a
        // mode.
        switch (_currentTag)
        {

            case LANG_TAG_NONE:
                //except for language version, they should not be any data
                if (line.startsWith(_langTagName))
                {
                    //language name
                    langName = line.split(":")[1].replace(" ", "");
                    // The text after the first colon, with every space removed, becomes langName:
                    // "Language-Name: en_US" gives "en_US". Resource directories are read next.
                    _currentTag = LANG_TAG_DIR;
                }
                break;

            // LANG_TAG_ROOT: look for the next mode name
            case LANG_TAG_ROOT:

                // Only "Name: " with a space after the colon starts a mode: "Name: cur" creates
                // mode "cur", while "Name:cur" is ignored and the state stays ROOT.
                if (line.startsWith(_langTagMode))
                {
                    int index = line.indexOf(": ");
                    if (index > 0)
                    {
                        // skip ": "
                        line = line.substring(index + 2);
                        line = line.trim();

                        // create a new mode
                        parsingLangMode = new LangMode(this, line);

                        // go in LANG_TAG_MODE
                        _currentTag = LANG_TAG_MODE;

                    }
                }
                break;

            // A zero-length line closes the mode: FillLangMode converts attr, attr is cleared, the
            // mode is appended to modeList and the state returns to ROOT.
            case LANG_TAG_MODE:

                //when the line is "empty"
                if ((line.length() == 0))
                {
                    //FillLangMode
                    parsingLangMode.FillLangMode();

                    //clear temporary map
                    parsingLangMode.attr.clear();

                    //add the parsingLangMode
                    modeList.add(parsingLangMode);

                    //stop parsing the tag
                    parsingLangMode = null;

                    //retrun in LANG_TAG_ROOT
                    _currentTag = LANG_TAG_ROOT;
                }
                else
                //just parse the line and store it on a temporary map
                {
                    // skip speed/memory compromise and user dictionary lines
                    if (line.contains(_langAttrModeSpeedMem) || line.contains(_langAttrModeUserLexicon))
                    {

                    }
                    else
                        //resource folder
                        if (line.contains(_langTagResource))
                        {
                            // Lines holding SetSpeedMemoryCompromise or Use-User-Dictionary: are
                            // dropped before this point, so those keys never reach attr. The
                            // resource name is cut at a fixed offset one past the tag, which
                            // assumes the tag starts the line: "AddResource foo.res" gives
                            // "foo.res".
                            LangResource res = new LangResource(this);

                            String name = line.substring((_langTagResource.length() + 1)).trim();
                            res.name = name;
                            if (parsingLangMode != null)
                                parsingLangMode.resourceList.add(res);

                        }
                        else
                        //single-candidate resource
                        if (line.contains(_langAttrResCandType))
                        {

                        }
                        //space
                        else
                            if (line.contains(_langTagSpaceCandidate))
                            {
                                // The character one past "space_candidate:" is the delimiter,
                                // matched as plain text, and every piece after the first is a
                                // candidate: "space_candidate: ,a,b" splits into
                                // "space_candidate: ", "a" and "b", adding "a" and "b".
                                int idx = _langTagSpaceCandidate.length() + 1;
                                String delimiter = line.substring(idx, idx + 1);
                                String[] lineSplit = line.split(Pattern.quote(delimiter));

                                //skip
                                for (int i = 1; i < lineSplit.length; ++i)
                                {
                                    if (parsingLangMode != null)
                                        parsingLangMode.spaceCandList.add(lineSplit[i]);
                                }
                            }
                            else
                                //Input_Type
                                if (line.contains(_langTagInputType))
                                {
                                    // Every word after the first space-separated one is an input
                                    // type: "Input_Type: text number" adds "text" and "number".
                                    String[] lineSplit = line.split(" ");

                                    //skip
                                    for (int i = 1; i < lineSplit.length; ++i)
                                    {
                                        if (parsingLangMode != null)
                                            parsingLangMode.inputTypeList.add(lineSplit[i]);
                                    }

                                }
                                else if (line.contains("Configuration-Script:"))
                                {
                                    // skip for research libraries, which are configured through the configuration-script option
                                }
                                else
                                {//just save the value
                                    // Key and value are the first two non-empty space-separated
                                    // words, so "ink_scroll:  true extra" stores "ink_scroll:"
                                    // with "true". A line without both words is skipped, since attr
                                    // is a Hashtable and its put refuses null.
                                    String[] lineSplit = line.split(" ");
                                    String key = null;
                                    String value = null;

                                    //first element = key | second element = value
                                    for (int i = 0; i < lineSplit.length; ++i)
                                    {
                                        if (lineSplit[i].length() == 0)
                                            continue;
                                        if (key == null)
                                        {
                                            key = lineSplit[i].toString();
                                        }
                                        else
                                            if (value == null)
                                            {
                                                value = lineSplit[i].toString();
                                                break;
                                            }
                                    }

                                    if (parsingLangMode != null && key != null && value != null)
                                        parsingLangMode.attr.put(key, value);
                                }
                }
                break;

            case LANG_TAG_DIR:
                if (line.contains(_langTagResourceDir))
                {
                    // Only a tag preceded by at least one character is kept, and the name is read
                    // from a fixed offset one past the tag length, which lands after the separator
                    // when exactly one character, such as a tab, precedes the tag. Example: a tab
                    // then "AddResDir lang/en" keeps the text after the last slash, "en".
                    int idx = line.indexOf(_langTagResourceDir);
                    // only set valid dirs
                    if (idx > 0)
                    {
                        LangResource res = new LangResource(this);

                        String name = line.substring((_langTagResourceDir.length() + 1)).trim();
                        // set bundle name to language name when DIR is "."
                        if(name.equals("."))
                        {
                            // langName is always set here, because this state is only reached
                            // after the Language-Name line.
                            res.name = langName;
                        }
                        else
                        {
                            res.name = name.substring(name.lastIndexOf("/") + 1).trim();
                        }
                        resDirList.add(res);
                    }
                }
                else
                    //all dir are saved, stop saving
                    if (line.equals(""))
                    {
                        // Only an exactly empty line ends the directory list and moves on to mode
                        // names.
                        _currentTag = LANG_TAG_ROOT;
                    }
                break;
        }
    }

    /*
     * A Hashtable of raw attribute strings for one mode that also keeps a reference to its parent
     * LangConfig.
     */
    public static class Attributes extends Hashtable
    {
       final LangConfig config;


       public Attributes(LangConfig langConfig)
       {
          super();
          config = langConfig;
       }

       private static final long serialVersionUID = 1L;

    }

    /*
     * Read access to a resource's name and its single-candidate flag.
     */
    public interface IResource
    {
        abstract public String name();

        abstract public boolean bSingleCandidate();
    }

    /*
     * A resource named on an AddResource or AddResDir line of a .lang file, with a single-candidate
     * flag that starts false.
     */
    /**
     * this class is a simple representation of a resource field in a langFIle
     * */
    public static class LangResource implements IResource {

        public String name; 
        public boolean bSingleCandidate; 
        final LangConfig config;

        public LangResource(LangConfig langConfig){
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

    /*
     * Holds one mode parsed from a .lang file. LangConfig creates it on a mode's Name line, stores
     * each attribute line as raw strings in attr, and appends resources, space candidates and input
     * types directly to the lists. When the mode closes, LangConfig calls FillLangMode, which turns
     * the raw strings into the typed fields and leaves anything absent at its constructor default. The
     * getters only return those fields, which are also public.
     */
    public static class LangMode
    {
        //Parent languageConfig Object
        final LangConfig config;

        //Mode name reference
        public String refModeName;

        //Temporary Map of all modes attribute
        public Attributes attr;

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
        public LangMode(LangConfig langConfig, String modeName)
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

            attr = new Attributes(config);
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
}
