/*
 * Supplies the lesson screen's pager with its four fragments. getCount fixes the number of pages,
 * and getItem builds a new fragment for a position.
 */
package toefl.listening.practice.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The four pages of the lesson screen, in this order: transcript, vocabulary, quiz, scoreboard.
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {

    public DetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TranscriptFragment();
            case 1:
                return new VocaFragment();
            case 2:
                return new QuesFragment();
            // Position 3, and any other position outside 0 to 2, gets the scoreboard.
            default:
                return new UserFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of pages getItem can build.
        return 4;
    }
}
