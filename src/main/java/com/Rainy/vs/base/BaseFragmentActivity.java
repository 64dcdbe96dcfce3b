/*
 * Activity that swaps fragments in the container given by the subclass's getContainerId and tracks
 * the visible one in currentFragment. switchFragment replaces the container's contents, while
 * showFragment hides the current fragment and shows or adds the target, so earlier fragments stay
 * alive. fragmentManager is set in onCreate, so neither method works before onCreate has run.
 */
package com.Rainy.vs.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * 在BaseActivity基础上增加了对Fragment的管理
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    protected FragmentManager fragmentManager;

    protected Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    public void switchFragment(Fragment target) {
        //先移除
        fragmentManager.beginTransaction().replace(getContainerId(), target).commit();
        currentFragment = target;
    }

    public void showFragment(Fragment targetFragment) {
        //如果是同一个页面，就不需要更换了
        if (currentFragment != targetFragment) {
            // An already-added target is only shown; otherwise it is added to the container, so
            // each fragment is added once and kept while hidden.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (targetFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment).show(targetFragment).commit();
            } else {
                fragmentTransaction.hide(currentFragment).add(getContainerId(), targetFragment)
                        .commit();
            }
            currentFragment = targetFragment;
        }
    }

    public abstract int getContainerId();

}
