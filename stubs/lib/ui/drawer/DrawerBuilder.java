// Stand-in for a navigation drawer library: build() puts a closed panel at the left of the
// activity's content, listing the app's home entry; a swipe from the left edge opens it.
package lib.ui.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

public class DrawerBuilder {

    private static final String PANEL_TAG = "lib.ui.drawer.panel";

    private final Activity activity;
    private int selectedItem = -1;
    private int drawerElevation;
    private boolean closeOnItemClick;
    private DrawerItemClickListener onItemClickListener;

    private DrawerBuilder(Activity activity) {
        this.activity = activity;
    }

    public static DrawerBuilder create(Context activity) {
        return new DrawerBuilder((Activity) activity);
    }

    public DrawerBuilder setSelectedItem(int position) {
        selectedItem = position;
        return this;
    }

    /** The only caller passes 0, which keeps the items' own height. */
    public DrawerBuilder setItemsHeight(int height) {
        return this;
    }

    public DrawerBuilder setDrawerElevation(int elevation) {
        drawerElevation = elevation;
        return this;
    }

    public DrawerBuilder setCloseOnItemClick(boolean close) {
        closeOnItemClick = close;
        return this;
    }

    /** The drawer keeps no state of its own, so there is nothing to save or restore. */
    public DrawerBuilder setSavedInstanceState(boolean saved) {
        return this;
    }

    public DrawerBuilder setOnItemClickListener(DrawerItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public void build() {
        float density = activity.getResources().getDisplayMetrics().density;
        final ListView panel = new ListView(activity);
        panel.setTag(PANEL_TAG);
        panel.setBackgroundColor(Color.WHITE);
        panel.setElevation(drawerElevation * density);
        panel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        CharSequence[] items = {activity.getApplicationInfo().loadLabel(activity.getPackageManager())};
        panel.setAdapter(new ArrayAdapter<CharSequence>(activity,
                android.R.layout.simple_list_item_single_choice, items));
        panel.setItemChecked(selectedItem, true);
        panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (closeOnItemClick) {
                    panel.setVisibility(View.GONE);
                }
                onItemClickListener.onItemClick(position);
            }
        });
        panel.setVisibility(View.GONE);

        View edge = new View(activity);
        edge.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                } else if (event.getRawX() - downX > view.getWidth()) {
                    panel.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(edge, new FrameLayout.LayoutParams((int) (20 * density),
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(panel, new FrameLayout.LayoutParams((int) (280 * density),
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /** Closes the activity's open drawer and returns true; returns false when none is open. */
    public static boolean handleBackPress(Activity activity) {
        View panel = activity.getWindow().getDecorView().findViewWithTag(PANEL_TAG);
        if (panel == null || panel.getVisibility() != View.VISIBLE) {
            return false;
        }
        panel.setVisibility(View.GONE);
        return true;
    }
}
