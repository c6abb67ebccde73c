/*
 * These Robolectric tests advance the app's clock with Host.idle and read the messages logged
 * under the "TordaVex" tag. They check that a patch dropped at tordavex/patch.apk in the files
 * directory is picked up only once three hours have passed, copied to tinker/patch.apk, and then
 * deleted. If the copy cannot be written, the patch stays in place and is applied at the next
 * fetch.
 */
package com.dralalio;

import com.dralalio.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The patch SDK asks for patches every 3 hours and reports through the server reporters. */
@RunWith(RobolectricTestRunner.class)
public class HotPatchJobTest {
    /**
     * One hour in milliseconds; the idles below are built from it, so 3 * HOUR - 60_000 stops one
     * minute short of the first fetch.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private static String reports() {
        // Joins every message logged under the tag so far into one string, one per line. The log
        // builds up across idles, so contains() searches the whole history of the test.
        return ShadowLog.getLogsForTag("TordaVex").stream().map(log -> log.msg)
                .collect(Collectors.joining("\n"));
    }

    private static File placePatch() throws Exception {
        // The patch is written as "patch 1" so its copy can be compared byte for byte. mkdirs is
        // needed because the tordavex directory may not exist yet.
        File patch = new File(Host.app().getFilesDir(), "tordavex/patch.apk");
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), "patch 1".getBytes(StandardCharsets.UTF_8));
        return patch;
    }

    @Test
    public void aPatchPlacedIsFetchedAfterThreeHoursAndReported() throws Exception {
        Host.idle(1000);
        assertTrue("the start-up load is reported", reports().contains("report: loaded patch version"));
        File patch = placePatch();

        Host.idle(3 * HOUR - 60_000);
        assertFalse(reports(), reports().contains("patch started"));
        // Two more minutes puts the clock one minute past the three-hour mark, so the fetch must
        // have run.
        Host.idle(2 * 60_000);
        assertTrue(reports(), reports().contains("report: patch started " + patch.getAbsolutePath()));
        assertTrue(reports(), reports().contains("report: patch ended"));
        assertEquals("patch 1", new String(Files.readAllBytes(
                new File(Host.app().getFilesDir(), "tinker/patch.apk").toPath()), StandardCharsets.UTF_8));
        assertFalse("an applied patch is used up", patch.exists());
    }

    @Test
    public void aPatchThatFailsIsReportedKeptAndAppliedAtTheNextFetch() throws Exception {
        Host.idle(1000);
        File patch = placePatch();
        File blocked = new File(Host.app().getFilesDir(), "tinker");
        // A plain empty file named "tinker" takes the place of the directory, so tinker/patch.apk
        // cannot be created and the copy fails.
        Files.write(blocked.toPath(), new byte[0]);

        Host.idle(3 * HOUR + 60_000);
        assertTrue(reports(), reports().contains("report: patch ended"));
        assertTrue("a failed patch stays for the next fetch", patch.exists());

        blocked.delete();
        // Another three hours reaches the next fetch, which now succeeds because the blocking file
        // is gone.
        Host.idle(3 * HOUR);
        assertFalse(patch.exists());
        assertTrue(new File(blocked, "patch.apk").isFile());
    }
}
