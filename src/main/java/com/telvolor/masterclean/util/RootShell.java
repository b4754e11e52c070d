/*
 * Runs shell commands in a child sh or su process and reports the exit code and, on request, the
 * output. Both runCommand overloads turn their input into an array for runCommands. That method
 * writes each command as a line to the shell's stdin and ends with exit. It then drains stdout and
 * stderr to end of stream before waiting for the exit code. isRootAvailable uses this with an echo
 * run under su.
 */
package com.telvolor.masterclean.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class RootShell {

    /**
     * exitCode is -1 when the command list is null or empty, or when starting or talking to the
     * shell throws. Both text fields are null unless wantOutput was true.
     */
    public static class CommandResult {
        public int exitCode;
        /**
         * std output
         */
        public String output;
        public String errorOutput;

        public CommandResult(int _exitCode, String _output, String _errorOutput) {
            exitCode = _exitCode;
            output = _output;
            errorOutput = _errorOutput;
        }
    }

    /**
     * Does device have root?
     */
    static public boolean isRootAvailable() {
        // Root counts as available only when su starts and exits with 0. If su cannot be started,
        // exec throws and runCommands reports -1.
        return runCommand("echo root", true, false).exitCode == 0;
    }

    static public CommandResult runCommand(String command, boolean asRoot, boolean wantOutput) {
        return runCommands(new String[]{command}, asRoot, wantOutput);
    }

    static public CommandResult runCommand(List<String> command, boolean asRoot, boolean wantOutput) {
        // A null list is passed on as null, which gives exit code -1.
        return runCommands(command != null ? command.toArray(new String[0]) : null, asRoot, wantOutput);
    }

    static public CommandResult runCommands(String[] command, boolean asRoot, boolean wantOutput) {
        if (command == null || command.length == 0)
            return new CommandResult(-1, null, null);

        int exitCode = -1;

        Process process = null;
        DataOutputStream out = null;
        BufferedReader outReader = null;
        BufferedReader errReader = null;

        StringBuilder outputBuf = null;
        StringBuilder errorBuf = null;

        try {
            process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");
            out = new DataOutputStream(process.getOutputStream());

            for (String c : command) {
                // Null entries are skipped. Each command is flushed at once, so the shell receives
                // it before the next one is written.
                if (c != null) {
                    out.write(c.getBytes());
                    out.writeBytes("\n");
                    out.flush();
                }
            }

            // Without this final exit the shell would keep waiting for input, and the readLine
            // loops below would never reach end of stream.
            out.writeBytes("exit\n");
            out.flush();

            // The streams are still drained when wantOutput is false; the lines are simply
            // discarded.
            if (wantOutput) {
                outputBuf = new StringBuilder();
                errorBuf = new StringBuilder();
            }

            outReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            // Both pipes are drained before waitFor, stderr on a thread of its own, so a command
            // that writes more than a pipe holds cannot block the shell before it exits.
            final BufferedReader errLines = errReader;
            final StringBuilder errText = errorBuf;
            Thread errThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = errLines.readLine()) != null) {
                            if (errText != null) errText.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            errThread.start();

            String line;
            while ((line = outReader.readLine()) != null) {
                // Lines are appended without separators, so output lines "a" and "b" come back as
                // "ab".
                if (outputBuf != null) outputBuf.append(line);
            }
            // Joining here makes sure errorBuf is complete before the result is built from it.
            errThread.join();

            exitCode = process.waitFor();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();

                if (outReader != null)
                    outReader.close();

                if (errReader != null)
                    errReader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // destroy runs after the streams are closed, whether or not waitFor was reached.
            if (process != null)
                process.destroy();
        }

        return new CommandResult(
                exitCode,
                outputBuf == null ? null : outputBuf.toString(),
                errorBuf == null ? null : errorBuf.toString()
        );
    }

}
