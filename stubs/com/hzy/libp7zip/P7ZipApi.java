/*
 * Stand-in for the native p7zip library (com.hzy.libp7zip), which cannot be had here. It splits
 * the command line as p7zip does (double quotes group words) and hands it to Debian's 7z program
 * (package p7zip-full), returning that program's exit code.
 */
package com.hzy.libp7zip;

import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {
    /**
     * Runs a p7zip command line such as {@code 7z x "a.zip" "-oout"}; 0 is success, 2 a fatal
     * error.
     */
    public static int executeCommand(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inWord = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inWord) {
                    args.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            args.add(word.toString());
        }
        try {
            Process process = new ProcessBuilder(args)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            // No password is typed in: a prompt for one reads the end of input and fails.
            process.getOutputStream().close();
            return process.waitFor();
        } catch (Exception e) {
            // Unlike the library, which runs 7-Zip inside the app's own process, this method also
            // returns the fatal-error code 2 when the 7z program cannot be started, the wait is
            // interrupted, or the command is empty.
            return 2;
        }
    }
}
