// Stand-in for a navigation drawer library's item click listener.
package lib.ui.drawer;

public interface DrawerItemClickListener {
    void onItemClick(int position);
}
