package com.zalletix.bayoublufftennisclub;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only names starting with ".summercamps_archive_". FetchItemsTask builds archive names
 * with this same prefix.
 */
public class SummerCampFilter implements FilenameFilter {

    /**
     * Accepts or rejects the specified file in the specified directory
     *
     * @param dir Directory to be filtered
     * @param filename Name of the file in the directory
     * @return True or false depending on if the file was accepted or rejected
     */
    @Override
    public boolean accept(File dir, String filename) {

        if (filename.startsWith(".summercamps_archive_")) {
            return true;
        }

        return false;
    }
}
