/*
 * Parses a .lang text file line by line into a list of resource directories and a list of modes,
 * each a LangConfig$LangMode. parseLangLine is a small state machine kept in _currentTag. It waits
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
import java.util.LinkedList;
import java.util.List;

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
    private LangConfig$LangMode parsingLangMode = null;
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
        while ((line = reader.readLine()) != null)
        {
            parseLangLine(line);
        }
        // Keeps the last mode when the file ends without an empty line after it.
        if (parsingLangMode != null)
            modeList.add(parsingLangMode);
        reader.close();
    }
    
    public List getLangModes()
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
                        parsingLangMode = new LangConfig$LangMode(this, line);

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
                            LangConfig$LangResource res = new LangConfig$LangResource(this);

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
                                // The character one past "space_candidate:" is the delimiter, and
                                // every piece after the first is a candidate: "space_candidate:
                                // ,a,b" splits into "space_candidate: ", "a" and "b", adding "a"
                                // and "b".
                                int idx = _langTagSpaceCandidate.length() + 1;
                                String delimiter = line.substring(idx, idx + 1);
                                String[] lineSplit = line.split(delimiter);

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
                                    // with "true". Each such line needs both words, since attr is
                                    // a Hashtable and its put refuses null.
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

                                    if (parsingLangMode != null)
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
                        LangConfig$LangResource res = new LangConfig$LangResource(this);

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
}
