/*
 * Shows the album list. onCreate reads the row height and builds an AlbumListAdapter from the
 * "list" parcelable array in the fragment arguments, and onCreateView attaches that adapter and a
 * BucketItemClickListener to the ListView. refresh and setAlbums act only once the adapter exists,
 * so before onCreate they do nothing. Arguments must be set before onCreate, because getArguments
 * is dereferenced there.
 */
package com.tencent.ttpic.module.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lucilepoole.fashionmakeupstudio.R;

import java.util.ArrayList;

public class AlbumListFragment extends BaseAlbumFragment {
    private ListView albumList;
    /**
     * Created in onCreate, which runs before onCreateView sets it on the list.
     */
    AlbumListAdapter adapter;
    /**
     * Row height in pixels from album_listitem_height, read by AlbumListAdapter for every row it
     * binds.
     */
    int itemHeight;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        albumList = (ListView) v.findViewById(R.id.album_list);
        albumList.setOnItemClickListener(new BucketItemClickListener(this));

        albumList.setAdapter(adapter);
        return v;
    }

    /**
     * An overriding layout must still contain a ListView with id album_list, because onCreateView
     * casts it directly.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_local_album;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.album_listitem_height);
        adapter = new AlbumListAdapter(this, getActivity().getLayoutInflater(), getArguments().getParcelableArrayList("list"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored when called before onCreate has created the adapter.
     */
    public void setAlbums(final ArrayList list) {
        if (adapter != null) {
            adapter.setBuckets(list);
            adapter.notifyDataSetChanged();
        }
    }
}
