/*
 * Shows the lesson's scoreboard list and starts loading it from the server.
 */
package toefl.listening.practice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import toefl.listening.practice.R;
import toefl.listening.practice.until.GetDataFromServer;

/**
 * The scoreboard of the lesson; GetDataFromServer.getUsers fills list.
 */
public class UserFragment extends Fragment {
    public static ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // list is assigned before getUsers is called, since getUsers fills this view.
        list = view.findViewById(R.id.userList);
        GetDataFromServer.getUsers(getActivity());
        return view;
    }
}
