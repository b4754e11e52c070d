/*
 * Runs real shell commands through RootShell, so it needs a host with sh. It is a plain JUnit test
 * without Robolectric, and the root case accepts either a working su or a failure.
 */
package com.telvolor.masterclean.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class RootShellTest {

    /** Lines run in one sh session; exit code, output joined, error output. */
    @Test
    public void runsCommandsThroughSh() {
        // The null line does not break the session. The third argument asks for output, and the
        // two echo lines come back joined with no separator as onetwo.
        RootShell.CommandResult result = RootShell.runCommands(new String[]{"echo one", null, "echo two"}, false, true);
        assertEquals(0, result.exitCode);
        assertEquals("onetwo", result.output);
        result = RootShell.runCommand(Arrays.asList("echo oops >&2", "exit 3"), false, true);
        assertEquals(3, result.exitCode);
        assertEquals("oops", result.errorOutput);
        // When output is not requested, the output field stays null.
        assertNull(RootShell.runCommand("true", false, false).output);
    }

    /** More output than a pipe holds, on stdout and on stderr, is read whole and the call returns. */
    @Test(timeout = 30000)
    public void largeOutputDoesNotHang() {
        // 300000 x characters, more than a pipe buffer holds, so the stream has to be read while
        // the process runs or the process blocks on its write.
        String big = "head -c 300000 /dev/zero | tr '\\0' x";
        RootShell.CommandResult result = RootShell.runCommands(new String[]{big, big + " >&2"}, false, true);
        assertEquals(0, result.exitCode);
        assertEquals(300000, result.output.length());
        assertEquals(300000, result.errorOutput.length());
        assertEquals(0, RootShell.runCommand(big, false, false).exitCode);
    }

    /** As root the lines go through su; without su the result is a failure; no lines give -1. */
    @Test
    public void rootGoesThroughSuOrFails() {
        RootShell.CommandResult result = RootShell.runCommand("id -u", true, true);
        if (RootShell.isRootAvailable()) {
            assertEquals("0", result.output);
        } else {
            assertNotEquals(0, result.exitCode);
        }
        // An empty command array gives exit code -1.
        assertEquals(-1, RootShell.runCommands(new String[0], true, true).exitCode);
    }
}
