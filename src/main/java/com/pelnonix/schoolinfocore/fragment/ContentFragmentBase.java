/*
 * Base fragment that keeps a reference to the hosting MainActivity and uses it for the toolbar
 * title, fragment navigation, options-menu refresh and transition animations. The reference is set
 * in onAttach, so setToolBarTitle and onResume depend on attachment having happened first. The
 * title argument is applied once views are ready.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.animation.AnimationEndListener;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class ContentFragmentBase extends Fragment {
    @FragmentArg
    protected String title;
    /**
     * Assigned in onAttach by casting the context, so hosting this fragment in any other activity
     * type throws ClassCastException there.
     */
    protected MainActivity mainActivity;

    @AfterViews
    protected void afterViewsContentFragmentBase() {
        if (!StringUtils.isNullOrEmpty(title)) {
            setToolBarTitle(title);
        }
    }

    /**
     * Resolves the string through the stored activity, so it needs onAttach to have run.
     */
    protected void setToolBarTitle(int stringResId){
        String str = mainActivity.getResources().getString(stringResId);
        setToolBarTitle(str);
    }

    protected void setToolBarTitle(String title) {
        // Whitespace-only titles are ignored. This check is stricter than the null-or-empty check
        // in afterViewsContentFragmentBase.
        if (!StringUtils.isNullOrWhiteSpace(title)) {
            mainActivity.setTitle(title);
        }
    }

    protected void openFragment(Fragment fragment) {
        openFragment(fragment, false, null);
    }

    protected void openFragment(Fragment fragment, boolean addToBackstack, String backstackTag) {
        // Falls back to getActivity() when onAttach has not stored the activity yet. If both are
        // null, the request is dropped.
        MainActivity mainActivity = (this.mainActivity != null) ? this.mainActivity : (MainActivity) this.getActivity();
        if (mainActivity != null) {
            mainActivity.openFragment(fragment, addToBackstack, backstackTag);
        }
    }

    protected boolean hasOptionsMenuInternal() {
        return false;
    }

    @Override
    public void onResume() {
        // The menu is invalidated before setHasOptionsMenu. Subclasses opt in by overriding
        // hasOptionsMenuInternal, which returns false by default.
        mainActivity.supportInvalidateOptionsMenu();
        setHasOptionsMenu(hasOptionsMenuInternal());
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainActivity = (MainActivity) context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation result = null;
        // A nextAnim of 0, or any id that is not an animation, makes loadAnimation throw, and the
        // default superclass animation is returned instead.
        try {
            result = AnimationUtils.loadAnimation(mainActivity, nextAnim);
        }
        catch (Exception ignored) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (result != null) {
            // When the transition ends, the navigation drawer is closed, provided the activity and
            // its drawer fragment still exist.
            result.setAnimationListener(new AnimationEndListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mainActivity != null) {
                        NavigationDrawerFragment fragment = mainActivity.getNavigationDrawerFragment();
                        if (fragment != null) {
                            fragment.closeDrawer();
                        }
                    }
                }
            });
        }
        else{
            result = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return result;
    }
}
