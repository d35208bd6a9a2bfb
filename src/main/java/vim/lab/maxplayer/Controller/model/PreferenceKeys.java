/*
 * Shared-preference key names, kept as constants so that every reader and writer uses one
 * spelling.
 */
package vim.lab.maxplayer.Controller.model;

/**
 * Preference keys.
 */
public class PreferenceKeys {
    public static final String FOLDERS_LIST = "FOLDERS_LIST";
}
