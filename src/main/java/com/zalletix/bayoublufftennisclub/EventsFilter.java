/*
 * Matches the events archive files EventsActivity writes, reads and deletes.
 */
package com.zalletix.bayoublufftennisclub;

import java.io.File;
import java.io.FilenameFilter;

public class EventsFilter implements FilenameFilter {
    public boolean accept(File dir, String filename) {
        return filename.startsWith(".events_archive_");
    }
}
