/*
 * Generic host screen. On init it reads the required int extra key_fragment_type from the
 * launching intent and builds the fragment matching one of six ConstantCopy values. It then
 * replaces the contents of the holder container with that fragment.
 */
package com.dralalio.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.ui.fragment.DownloadManagementFragment;
import com.dralalio.ui.fragment.KeyWordListFragment;
import com.dralalio.ui.fragment.ParseFaqFragment;
import com.dralalio.ui.fragment.ParseLetterFragment;
import com.dralalio.ui.fragment.RxParseResourceFavoriteFragment;
import com.dralalio.ui.fragment.RxParseResourceRecentFragment;

import ren.jun.suo.qiu.R;

/**
 * The activity to host a fragment UI
 */

public class FragmentHolderActivity extends BaseAppCompatActivity {


    @Override
    protected void init() {
        Fragment targetFragment = constructFragment();
        doBindFragment(targetFragment);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    private Fragment constructFragment(){
        // A missing extra throws here, so the default of 0 below is returned only when the extra
        // is present but not an int.
        if(! getIntent().hasExtra("key_fragment_type")){
            throw new RuntimeException("You have to specify the fragment type");
        }

        Fragment fragment = null;
        switch (getIntent().getIntExtra("key_fragment_type", 0)){
            case ConstantCopy.FRAGMENT_DOWNLOAD:
                fragment = DownloadManagementFragment.newInstance();
                break;
            case ConstantCopy.FRAGMENT_FAVORITE:
                fragment = RxParseResourceFavoriteFragment.newInstance();
                break;
            case ConstantCopy.FRAGMENT_RECENT:
                fragment = RxParseResourceRecentFragment.newInstance();
                break;
            case ConstantCopy.FRAGMENT_LETTER:
                fragment = ParseLetterFragment.newInstance();
                break;
            case ConstantCopy.FRAGMENT_KEYWORD:
                fragment = KeyWordListFragment.newInstance();
                break;
            case ConstantCopy.FRAGMENT_FAQ:
                fragment = ParseFaqFragment.newInstance();
                break;
            // Any other value leaves the fragment null, and that null is what doBindFragment
            // receives.
            default:
                break;
        }

        return fragment;
    }

    private void doBindFragment(Fragment targetFragment){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // replace removes any fragment already in the container, and commit schedules the change
        // instead of running it immediately.
        tx.replace(R.id.activity_fragment_holder, targetFragment);
        tx.commit();
    }
}
