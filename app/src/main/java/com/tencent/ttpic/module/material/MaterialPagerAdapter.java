/*
 * Builds each category page of the host's tab pager from the EffectMetaData in items. Each child
 * gets its own module id plus the shared root module, edit flag and root module name through its
 * arguments. setItems and setParams must run before the pager asks for pages, since getItem reads
 * both; later calls to setParams reach only pages created afterwards.
 */
package com.tencent.ttpic.module.material;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ttpic.logic.db.EffectMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates one MaterialGridFragment per module in items. Live fragments are tracked by position, so
 * getFragmentAt returns null for pages not yet created or already destroyed.
 */
public class MaterialPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList items;
	/**
	 * Maps an Integer position to its fragment; getItem replaces any earlier entry at the same
	 * position.
	 */
	private Map fragments;
	private String rootModule;
	private boolean isEdit;
	private String rootModuleName;
	private String initialModule;
	private MaterialTabFragment host;
	private View hostView;

	public MaterialPagerAdapter(FragmentManager fm, MaterialTabFragment btf) {
		super(fm);
		fragments = new HashMap();
		host = btf;
		hostView = host.tabStrip;
	}

	@Override
	public Fragment getItem(int position) {
		MaterialGridFragment fragment = new MaterialGridFragment();
		String curItem = ((EffectMetaData) items.get(position)).id;
		// 把外层传入的参数传递给子Fragment
		Bundle args = new Bundle();
		args.putString("to_module", curItem);
		args.putString("root_module", rootModule);
		args.putBoolean("is_edit", isEdit);
		args.putString("root_module_name", rootModuleName);
		// Pages other than initialModule start with their header hidden; BannerPageListener later
		// shows the header of whichever page is selected.
		if (!curItem.equals(initialModule)){
			fragment.setHeaderVisible(false);
		}
		fragment.setArguments(args);
		fragments.put(Integer.valueOf(position), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(Integer.valueOf(position));
	}

	@Override
	public int getCount() {
		// The count is zero until setItems supplies a list.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (items == null) {
			// Without items, the base PagerAdapter gives a null title.
			return super.getPageTitle(position);
		}
		return ((EffectMetaData) items.get(position)).name;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setParams(String rootModule, boolean isEdit,
			String rootModuleName, String initialModule) {
		this.rootModule = rootModule;
		this.isEdit = isEdit;
		this.rootModuleName = rootModuleName;
		this.initialModule = initialModule;
	}

	public MaterialGridFragment getFragmentAt(int position) {
		return (MaterialGridFragment) fragments.get(Integer.valueOf(position));
	}
}
