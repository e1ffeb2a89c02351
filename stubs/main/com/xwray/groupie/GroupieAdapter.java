// Stand-in for groupie's GroupieAdapter (com.xwray.groupie), not served by Maven Central: the GroupAdapter of
// the plain view holder, as the app's callers name it.
package com.xwray.groupie;

public class GroupieAdapter extends GroupAdapter<GroupieViewHolder> {
}
