/*
 * The app's start: prepares the handwriting solution (resource manager settings and the engine's
 * files), then shows a LanguagesFragment whose arguments are this intent's extras, so that a
 * language key passed as LanguagesFragment.EXTRA_VO_LANGUAGE becomes its reserved download. The
 * options menu holds the Delete item, which the fragment prepares and handles.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.lge.ime.solution.handwriting.util.SolutionInitializer;

public class LanguagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SolutionInitializer.initialize(this);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            final LanguagesFragment fragment = new LanguagesFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vo_action_bar_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
