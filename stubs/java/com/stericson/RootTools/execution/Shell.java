/*
 * Stand-in for the RootTools library (see RootTools.java).
 */
package com.stericson.RootTools.execution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A shell process that runs the commands added to it in order, handing each output line to the
 * command.
 */
public class Shell {
    private final Process process;
    private final Writer stdin;
    private final BufferedReader stdout;

    public Shell(String program) throws IOException {
        process = new ProcessBuilder(program).redirectErrorStream(true).start();
        stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    public boolean isAlive() {
        return process.isAlive();
    }

    /**
     * Runs the command's lines and returns it once they are done.
     */
    public synchronized Command add(Command command) throws IOException {
        String marker = "__roottools_" + UUID.randomUUID();
        for (String line : command.getCommands()) {
            stdin.write(line + " 2>&1\n");
        }
        stdin.write("echo \"" + marker + " $?\"\n");
        stdin.flush();
        int exitCode = -1;
        String line;
        while ((line = stdout.readLine()) != null) {
            if (line.startsWith(marker)) {
                exitCode = Integer.parseInt(line.substring(marker.length()).trim());
                break;
            }
            command.output(command.getId(), line);
        }
        command.finish(exitCode);
        return command;
    }
}
