/*
 * Holds three mutable static int identifiers, named as view tag keys, which callers read by field
 * name.
 */
package app.fragment;

public abstract class FragmentTagRes {
    public static int fragment_container_view_tag = 0x7f0800c9;
    public static int special_effects_controller_view_tag = 0x7f08020e;
    public static int visible_removing_fragment_view_tag = 0x7f08024e;
}
