package com.lfo.directorychooser;

/**
 * Stand-in for the directory chooser library, which no registry here serves: the settings the
 * app fills in before it creates a DirectoryChooserFragment.
 */
public class DirectoryChooserConfig {
    public String newDirectoryName;
    public String initialDirectory;
    public boolean allowNewDirectoryNameModification;

    public DirectoryChooserConfig() {
    }
}
