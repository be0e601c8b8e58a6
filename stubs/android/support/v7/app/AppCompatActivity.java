// Stand-in for the support library's AppCompatActivity (appcompat-v7 comes only as an AAR):
// a plain Activity with the two members the app calls, g() and h().
package android.support.v7.app;

import android.app.Activity;
import android.content.Intent;

public class AppCompatActivity extends Activity {

    /** The screen's action bar. */
    public ActionBar g() {
        return new ActionBar(getActionBar());
    }

    /**
     * What the up arrow does: by default it returns to the parent screen that the manifest names,
     * bringing that screen back to the top and closing this one.
     */
    public boolean h() {
        Intent upIntent = getParentActivityIntent();
        if (upIntent == null) {
            return false;
        }
        startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        return h();
    }
}
