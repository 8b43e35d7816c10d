/*
 * Stand-in for the RootTools library (see RootTools.java).
 */
package com.stericson.RootTools.execution;

/**
 * A command whose output lines are collected by overriding output(); by default they are dropped.
 */
public class CommandCapture extends Command {
    public CommandCapture(int id, String... commands) {
        super(id, commands);
    }

    @Override
    public void output(int id, String line) {
    }
}
