/*
 * An empty subclass of ConsoleListener that GameApp attaches to its desktop debug console.
 */
package app.game;

import app.debug.ConsoleListener;

public class DebugConsoleListener extends ConsoleListener {
}
