/*
 * Accepts only names that start with the archive prefix TournamentActivity writes, so listing the
 * files directory finds only the tournament cache.
 */
package com.zalletix.bayoublufftennisclub;

import java.io.File;
import java.io.FilenameFilter;

public class TournamentFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return (filename.startsWith(".tournaments_archive_"));
    }
}
