/*
 * Holds two string constants that NameLookupHelper computes when the class is initialized.
 */
package cj.mobile.lysdk.core;

public abstract class Preferences {

    public static final String PREF_NAME = NameLookupHelper.lookup("");
    public static final String PREF_KEY = NameLookupHelper.lookup("");
}
