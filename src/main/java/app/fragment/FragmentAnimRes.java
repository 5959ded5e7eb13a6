/*
 * Holds mutable static int identifiers for the fragment open, close and fade enter and exit
 * animations, which callers read by field name.
 */
package app.fragment;

public abstract class FragmentAnimRes {
    public static int fragment_close_enter = 0x7f020000;
    public static int fragment_close_exit = 0x7f020001;
    public static int fragment_fade_enter = 0x7f020002;
    public static int fragment_fade_exit = 0x7f020003;
    public static int fragment_open_enter = 0x7f020004;
    public static int fragment_open_exit = 0x7f020005;
}
