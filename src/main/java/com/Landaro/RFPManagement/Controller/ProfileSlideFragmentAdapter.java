/*
 * Pager adapter for a three-page profile screen. Page titles and the page count come from the
 * Titles array passed to the constructor, while getItem builds each page fragment on first
 * request, keeps it in a field and returns that same instance on later calls for the same
 * position.
 */
package com.Landaro.RFPManagement.Controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.Landaro.RFPManagement.Fragment.ContactsFragment;
import com.Landaro.RFPManagement.Fragment.InformationFragment;
import com.Landaro.RFPManagement.Fragment.PassWordFragment;

public class ProfileSlideFragmentAdapter extends FragmentPagerAdapter
{
    private String [] Titles;
    private InformationFragment informationFragment;
    private ContactsFragment contactsFragment;
    private PassWordFragment passWordFragment;

    public ProfileSlideFragmentAdapter(FragmentManager fm, String []Titles)
    {
        super(fm);
        this.Titles =Titles;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0, 1 and 2 map to pages; any other position returns null.
        switch(position)
        {
            case 0:
                if(informationFragment == null)
                {
                    informationFragment = new InformationFragment();
                }
                fragment = informationFragment;
                break;
            case 1:
                if(contactsFragment == null)
                {
                    contactsFragment = new ContactsFragment();
                }
                fragment = contactsFragment;
                break;
            case 2:
                if(passWordFragment == null)
                {
                    passWordFragment = new PassWordFragment();
                }
                fragment = passWordFragment;
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Indexes Titles directly, so the position must be below Titles.length.
        return this.Titles[position];
    }

    @Override
    public int getCount() {
        // The page count follows the length of the titles array.
        return this.Titles.length;
    }

}
