/*
 * Stand-in for the RootTools library, which no registry here serves: only the members the
 * watchdog calls, written from those calls.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

import java.io.IOException;

public final class RootTools {
    private static Shell rootShell;
    private static Shell shell;

    private RootTools() {
    }

    /**
     * The shared shell: one run through "su" when root is asked for, else one run through "sh".
     */
    public static synchronized Shell getShell(boolean root) throws IOException {
        if (root) {
            if (rootShell == null || !rootShell.isAlive()) rootShell = new Shell("su");
            return rootShell;
        }
        if (shell == null || !shell.isAlive()) shell = new Shell("sh");
        return shell;
    }
}
