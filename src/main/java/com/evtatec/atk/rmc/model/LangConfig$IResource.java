/*
 * Read access to a resource's name and its single-candidate flag.
 */
package com.evtatec.atk.rmc.model;

public interface LangConfig$IResource
{
    abstract public String name();

    abstract public boolean bSingleCandidate();
}
