/*
 * Accepts only file names carrying the daily news archive prefix.
 */
package com.zalletix.bayoublufftennisclub;

import java.io.File;
import java.io.FilenameFilter;

public class DailyNewsFilter implements FilenameFilter {
    public boolean accept(File dir, String filename) {
        return filename.startsWith(".dailynews_archive_");
    }
}
