/*
 * Accepts only names beginning with the contact archive prefix; the directory is ignored.
 */
package com.zalletix.bayoublufftennisclub;

import java.io.File;
import java.io.FilenameFilter;

public class ContactFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith(".contact_archive_");
    }
}
