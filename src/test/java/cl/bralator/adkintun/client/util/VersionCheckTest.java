/*
 * Runs VersionCheck's main in a child JVM set to UTC. It drops the lines that start with a date
 * and a space and expects exit code 0 and exactly five other lines: a build string followed by 0,
 * 0, 1 and 1.
 */
package cl.bralator.adkintun.client.util;

import static org.junit.Assert.assertEquals;

import cl.bralator.adkintun.Platform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VersionCheckTest {

    @Test
    public void mainPrintsTheLatestBuildAndTheSampleComparisons() throws Exception {
        Platform.start();
        Process p = new ProcessBuilder("java", "-Duser.timezone=UTC",
                "-Dcl.bralator.adkintun.resources.dir=" + System.getProperty("cl.bralator.adkintun.resources.dir"),
                "-cp", System.getProperty("java.class.path"), VersionCheck.class.getName()).start();
        List<String> printed = new ArrayList<String>();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // All output is read before waitFor, so the child cannot stall on a full stdout pipe while
        // the test waits for it.
        for (String line; (line = out.readLine()) != null;) {
            if (!line.matches("^\\d{4}-\\d\\d-\\d\\d .*")) {
                printed.add(line);
            }
        }
        assertEquals(0, p.waitFor());
        assertEquals(Arrays.asList("2.3.0-2026-1201-0000", "0", "0", "1", "1"), printed);
    }
}
