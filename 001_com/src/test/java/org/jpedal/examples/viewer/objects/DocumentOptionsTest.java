/*
 * Checks DocumentOptions against real files in a JUnit temporary folder. It covers when
 * checkSource accepts or refuses the source and target paths that were set, checks that toString
 * includes the source's absolute path, and checks that setBounds stores its two corners in order.
 */
package org.jpedal.examples.viewer.objects;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentOptionsTest {

    @TempDir
    File dir;

    @Test
    void p18AcceptsAnExistingSourceWithItsTarget() throws Exception {
        final File source = new File(dir, "in.pdf");
        assertTrue(source.createNewFile());
        final DocumentOptions options = new DocumentOptions();
        options.setSourcePath(source.getPath());
        options.setTargetPath(dir.getPath() + "/missing.pdf");
        // A target that does not exist makes checkSource fail even though the source exists.
        // Pointing the target at the existing source makes the same check pass.
        assertFalse(options.checkSource());
        options.setTargetPath(source.getPath());
        assertTrue(options.checkSource());
        assertTrue(options.toString().contains(source.getAbsolutePath()));
    }

    @Test
    void refusesAMissingOrFolderSource() {
        final DocumentOptions options = new DocumentOptions();
        options.setHasSource(true);
        options.setSourcePath(new File(dir, "none.pdf").getPath());
        assertFalse(options.checkSource());
        options.setSourcePath(dir.getPath());
        assertFalse(options.checkSource());
    }

    @Test
    void boundsAreOrdered() {
        final DocumentOptions options = new DocumentOptions();
        options.setBounds(10, 20, 1, 2);
        // Given the corner 10,20 first and 1,2 second, getBounds returns the smaller pair first.
        assertArrayEquals(new float[]{1, 2, 10, 20}, options.getBounds());
    }
}
