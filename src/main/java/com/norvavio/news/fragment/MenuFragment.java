package com.norvavio.news.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavio.news.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Page 0 of the home pager: "My Favorite" and then the categories in the strip's order.
 */
public class MenuFragment extends ListFragment {
    private final List<String> items = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        items.clear();
        items.add("My Favorite");
        items.addAll(Arrays.asList(NewsFragment.catName));
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
    }

    /**
     * The strip index is the row less one, so "My Favorite" marks none.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((HomeActivity) getActivity()).showNews(items.get(position), position - 1);
    }
}
