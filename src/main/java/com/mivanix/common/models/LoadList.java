/*
 * Wraps a list of loads for Serializable transfer, replacing a null list with an empty one so
 * getLoads never returns null.
 */
package com.mivanix.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoadList implements Serializable
{
    private List<Load> mLoads;

    public LoadList(List<Load> loads)
    {
        if (loads == null)
        {
            mLoads = new ArrayList<>();
        }
        else
        {
            mLoads = loads;
        }
    }

    /**
     * The stored list is cast on return, so a list that is not an ArrayList makes this throw
     * ClassCastException; callers get the same instance passed in, not a copy.
     */
    public ArrayList<Load> getLoads()
    {
        return (ArrayList<Load>)mLoads;
    }
}
