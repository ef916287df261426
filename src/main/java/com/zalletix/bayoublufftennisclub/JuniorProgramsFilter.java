/*
 * Accepts only the junior programs archive files, which JuniorProgramsActivity names with this
 * prefix plus a timestamp.
 */
package com.zalletix.bayoublufftennisclub;

import java.io.File;
import java.io.FilenameFilter;

public class JuniorProgramsFilter implements FilenameFilter
{
    @Override
    public boolean accept(File dir, String filename)
    {
        return filename.startsWith(".jrPrograms_archive_");
    }
}
