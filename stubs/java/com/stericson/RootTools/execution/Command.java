/*
 * Stand-in for the RootTools library (see RootTools.java).
 */
package com.stericson.RootTools.execution;

/**
 * One or more shell lines run together; output arrives line by line through output().
 */
public abstract class Command {
    private final int id;
    private final String[] commands;
    private boolean finished;
    private int exitCode = -1;

    public Command(int id, String... commands) {
        this.id = id;
        this.commands = commands;
    }

    public abstract void output(int id, String line);

    public int getId() {
        return id;
    }

    String[] getCommands() {
        return commands;
    }

    public int getExitCode() {
        return exitCode;
    }

    synchronized void finish(int exitCode) {
        this.exitCode = exitCode;
        finished = true;
        notifyAll();
    }

    /**
     * Blocks until the shell has run every line of this command.
     */
    public synchronized void waitForFinish() throws InterruptedException {
        while (!finished) {
            wait();
        }
    }
}
