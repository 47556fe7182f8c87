/*
 * Shows the material home screen: a banner slot at the top and five material lists (text, frame,
 * collage, batch, buckle), each filled by its own CursorLoader. onCreateView inflates the views,
 * fills the banner slot in one of three ways, gives every list an empty adapter and starts the
 * loaders; each delivered cursor then reaches its adapter through dispatchCursor. Taps on items
 * apply, download or open a module, and the section buttons and banner links open modules through
 * MaterialNavigator. Banner auto-scrolling runs from onResume to onPause, and onDestroyView closes
 * the banner cursor and drops the handler.
 */
package com.tencent.ttpic.module.material;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.PinnedSectionListView;
import com.tencent.ttpic.common.view.pageindicator.CirclePageIndicator;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.module.guide.GuideUrlUtils;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.DeviceInfo;

public class MaterialFragment extends Fragment implements 
		LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = MaterialFragment.class.getSimpleName();

	/**
	 * Scroll position saved in onPause and restored in onResume when it is positive.
	 */
	private int scrollOffset;
	private boolean bannerShowing = true;
	/**
	 * Banner to show first, taken from the "to_banner" argument; -1 means none, and initBanner
	 * resets it to -1 after using it.
	 */
	private int bannerTargetIndex = -1;
	public boolean bannerEnabled = true;
	
	private ScrollView scrollView;
	
	private PinnedSectionListView textList;
	private PinnedSectionListView frameList;
	private PinnedSectionListView collageList;
	private PinnedSectionListView batchList;
	private PinnedSectionListView buckleList;
	
	private MaterialCursorAdapter textAdapter;
	private MaterialCursorAdapter frameAdapter;
	private MaterialCursorAdapter collageAdapter;
	private MaterialCursorAdapter batchAdapter;
	private MaterialCursorAdapter buckleAdapter;
	
	private ActionBarHost listener;
	
	private TextView textButton;
	private TextView frameButton;
	private TextView collageButton;
	private TextView batchButton;
	private TextView bucketButton;
	
	/**
	 * Package-private so AutoScrollHandler and BannerClickListener can read it; it stays null
	 * unless initBanner ran, which also ends auto-scrolling at the first message.
	 */
	ViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	BannerPagerAdapter bannerAdapter;
	/**
	 * Opened in onCreateView when no festival entry is shown and closed in onDestroyView; the
	 * banner adapter reads it but never closes it.
	 */
	Cursor bannerCursor;
	
	/**
	 * Set to null in onDestroyView and recreated in onCreateView, so each new view gets a fresh
	 * handler.
	 */
	private Handler handler = new AutoScrollHandler(this);
	private View.OnClickListener bannerClickListener = new BannerClickListener(this);

	/**
	 * Loader ids map to modules as 0 text, 1 frame, 2 collage, 3 buckle and 4 batch; onLoaderReset
	 * and dispatchCursor use the same mapping, and any other id yields a null loader.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		String[] columns = new String[] { "_id", "id", "status", "thumb_url",
				"mini_spt_version", "category_id", "sub_category_id", "mask",
				"flag", "w", "h" };

		switch (id) {
		case 0:
			loader = MaterialDbHelper.createLoader(AppContext.getContext(),
					columns, "text", 10);
			break;
		case 1:
			loader = MaterialDbHelper.createLoader(AppContext.getContext(),
					columns, "frame", 10);
			break;
		case 2:
			loader = MaterialDbHelper.createLoader(AppContext.getContext(),
					columns, "collage", 10);
			break;
		case 3:
			loader = MaterialDbHelper.createLoader(AppContext.getContext(),
					columns, "buckle", 10);
			break;
		case 4:
			loader = MaterialDbHelper.createLoader(AppContext.getContext(),
					columns, "batch", 10);
			break;
		}
		return loader;
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		dispatchCursor(loader, (Cursor)data);
	}

	/**
	 * Detaches the cursor from the matching adapter before the loader releases it; adapters not
	 * yet created are skipped.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		switch (loader.getId()) {
		case 0:
			if(textAdapter != null)textAdapter.changeCursor(null);
			break;
		case 1:
			if(frameAdapter != null)frameAdapter.changeCursor(null);
			break;
		case 2:
			if(collageAdapter != null)collageAdapter.changeCursor(null);
			break;
		case 3:
			if(buckleAdapter != null)buckleAdapter.changeCursor(null);
			break;
		case 4:
			if(batchAdapter != null)batchAdapter.changeCursor(null);
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement ActionBarHost, otherwise attaching fails with a
		// ClassCastException.
		try {
			listener = (ActionBarHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMaterialOperationListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called.
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		// Missing arguments or a missing "to_banner" key both give -1.
		bannerTargetIndex = (args != null) ? args.getInt("to_banner",-1):-1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_material_main, container,
				false);
		registerForContextMenu(view);
		// handler is null after onDestroyView; rebuilding it here lets onResume post to it again.
		if (handler == null) {
			handler = new AutoScrollHandler(this);
		}

		scrollView = (ScrollView) view.findViewById(R.id.scroll_containner);
		textList = (PinnedSectionListView) view.findViewById(R.id.text_list);
		frameList = (PinnedSectionListView) view.findViewById(R.id.frame_list);
		collageList = (PinnedSectionListView) view.findViewById(R.id.collage_list);
		batchList = (PinnedSectionListView) view.findViewById(R.id.batch_list);
		buckleList = (PinnedSectionListView) view.findViewById(R.id.buckle_list);
		
		textButton = (TextView) view.findViewById(R.id.btn_text);
		frameButton = (TextView) view.findViewById(R.id.btn_frame);
		collageButton = (TextView) view.findViewById(R.id.btn_collage);
		batchButton = (TextView) view.findViewById(R.id.btn_batch);
		bucketButton = (TextView) view.findViewById(R.id.btn_bucket);

		textButton.setOnClickListener(this);
		frameButton.setOnClickListener(this);
		collageButton.setOnClickListener(this);
		batchButton.setOnClickListener(this);
		bucketButton.setOnClickListener(this);
		
		// Festival mode keeps the slot for an event entry. Its height is screenWidth / 640 * 40,
		// so a 1080 px screen gives 1.6875 * 40 = 67 px, and no banner cursor is queried.
		if (((LibraryActivity)getActivity()).isFestivalReady){
			// 复用banner位置展现活动入口
		    int imHeight = (int) ((float) (DeviceInfo.getScreenWidth(getActivity()) / 640.0) * 40.0f);
			setBannerHeight(view, imHeight);
		}else{
			bannerCursor = MaterialDbHelper.queryBanners(getActivity(),
					new String[] { "pic_url", "url", "mode" });

			// With no banner rows the stub is still inflated but collapsed to zero height, so
			// bannerPager stays null.
			if (bannerCursor != null && bannerCursor.getCount() > 0) {
				initBanner(view);
			} else {
				hideBannerSlot(view);
			}

		}
		
		textList.setOnItemClickListener(this);
		frameList.setOnItemClickListener(this);
		collageList.setOnItemClickListener(this);
		batchList.setOnItemClickListener(this);
		buckleList.setOnItemClickListener(this);

		// Adapters start empty and receive cursors when their loaders deliver.
		textAdapter = new MaterialCursorAdapter(AppContext.getContext(), null, "text");
		textList.setAdapter(textAdapter);

		frameAdapter = new MaterialCursorAdapter(AppContext.getContext(), null, "frame");
		frameList.setAdapter(frameAdapter);
		
		collageAdapter = new MaterialCursorAdapter(AppContext.getContext(), null, "collage");
		collageList.setAdapter(collageAdapter);
		
		batchAdapter = new MaterialCursorAdapter(AppContext.getContext(), null, "batch");
		batchList.setAdapter(batchAdapter);
		
		buckleAdapter = new MaterialCursorAdapter(AppContext.getContext(), null, "buckle");
		buckleList.setAdapter(buckleAdapter);
		

		// Loaders live in the activity's LoaderManager, so initLoader reuses an existing loader
		// with the same id and redelivers its last cursor to a rebuilt view.
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
		getActivity().getSupportLoaderManager().initLoader(1, null, this);
		getActivity().getSupportLoaderManager().initLoader(2, null, this);
		getActivity().getSupportLoaderManager().initLoader(4, null, this);
		getActivity().getSupportLoaderManager().initLoader(3, null, this);
		return view;
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		// Records the vertical scroll so onResume can restore it.
		scrollOffset = scrollView.getScrollY();
		buckleAdapter.clearCache();
		textAdapter.clearCache();
		frameAdapter.clearCache();
		collageAdapter.clearCache();
		batchAdapter.clearCache();
		if (handler != null) {
			// Removing the pending scroll message stops auto-scrolling while paused and leaves at
			// most one pending message once onResume posts again.
			handler.removeMessages(AutoScrollHandler.BANNER_SCROLL_MSG_ID);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// An offset of 0, as on the first resume, needs no scroll.
		if (scrollOffset > 0) {
			scrollView.scrollTo(0, scrollOffset);
		}
		if (handler != null) {
			// Starts the banner cycle; the first page turn comes 3000 ms after resuming.
			handler.sendEmptyMessageDelayed(AutoScrollHandler.BANNER_SCROLL_MSG_ID,
					AutoScrollHandler.BANNER_SCROLL_DELAY_MILLIS);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem manageItem = menu.findItem(R.id.action_manage);
		// The manage action is hidden on this screen.
		manageItem.setVisible(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void dispatchCursor(Loader loader, Cursor cursor) {
		// Loaders belong to the activity and can deliver after this fragment is detached; such
		// results are dropped.
		if(getActivity()==null)return;
		switch (loader.getId()) {
		case 0:
			textAdapter.changeCursor(cursor);
			break;
		case 1:
			frameAdapter.changeCursor(cursor);
			break;
		case 2:
			collageAdapter.changeCursor(cursor);
			break;
		case 3:
			buckleAdapter.changeCursor(cursor);
			break;
		case 4:
			batchAdapter.changeCursor(cursor);
			break;
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// The cursor is closed together with the view that showed it. Nulling the handler lets
		// onCreateView create a new one, and its pending messages were already removed in onPause.
		MaterialDbHelper.closeCursor(bannerCursor);
		handler = null;
		super.onDestroyView();
	}
	
	void openLink(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		} else if (uri.startsWith("http://")) {
			try {
				Uri uri1 = Uri.parse(uri);
				startActivity(new Intent(Intent.ACTION_VIEW, uri1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String resolvedUrl = GuideUrlUtils.resolveUrl(uri);

			if (resolvedUrl != null) {
				String[] splitedResult = GuideUrlUtils
						.splitPath(resolvedUrl);
				if (splitedResult != null) {
					if (splitedResult.length == 1) {
						MaterialNavigator.openMaterial(getActivity(),
								getFragmentManager(), splitedResult[0], "",
								null, false, true,
								"portol");
					} else if (splitedResult.length == 2) {
						MaterialNavigator.openMaterial(getActivity(),
								getFragmentManager(), splitedResult[0],
								splitedResult[1], null, false, true,
								"portol");
					}
				}
			}
		}

	}

	/**
	 * initBanner, hideBannerSlot and setBannerHeight each inflate the banner stub, and a ViewStub
	 * can be inflated only once, so only one of them may run per view. The banner height is
	 * 300/720 of the screen width: 720 px gives 300 px, and 1080 px gives 450 px.
	 */
	private void initBanner(View root) {
		ViewGroup bannerRoot = (ViewGroup) ((ViewStub) root
				.findViewById(R.id.banner_stub)).inflate();
		bannerPager = (ViewPager) bannerRoot.findViewById(R.id.banner_pager);
		int height = (int) (300.0f * getActivity().getResources()
				.getDisplayMetrics().widthPixels / 720.0f);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerRoot
				.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
		}
		bannerPager.setVisibility(View.VISIBLE);
		bannerAdapter = new BannerPagerAdapter(bannerCursor, getActivity());
		bannerAdapter.setClickListener(bannerClickListener);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator = (CirclePageIndicator) bannerRoot
				.findViewById(R.id.banner_indicator);
		bannerIndicator.setViewPager(bannerPager);
		bannerIndicator.setCurrentItem(0);
		// A single banner hides the indicator dots but keeps their space, since an INVISIBLE view
		// still takes part in layout.
		if (bannerCursor != null && bannerCursor.getCount() <= 1) {
			bannerIndicator.setVisibility(View.INVISIBLE);
		}
		// 跳转到参数指定的banner
		if (bannerTargetIndex > -1 && bannerTargetIndex < bannerAdapter.getCount()){
			bannerPager.setCurrentItem(bannerTargetIndex);
			bannerTargetIndex = -1;
		}
	}

	/**
	 * Collapses the banner slot to zero height without creating a pager.
	 */
	public void hideBannerSlot(View root) {
		ViewGroup bannerRoot = (ViewGroup) ((ViewStub) root
				.findViewById(R.id.banner_stub)).inflate();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerRoot
				.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = 0;
		}
	}
	/**
	 * Sizes the banner slot without a pager or adapter, leaving bannerPager null.
	 */
	public void setBannerHeight(View root,int height) {
		ViewGroup bannerRoot = (ViewGroup) ((ViewStub) root
				.findViewById(R.id.banner_stub)).inflate();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerRoot
				.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
		}
	}
	
	/**
	 * The tapped list is matched by identity to find its adapter and module. If there is no
	 * material at the position, the whole module opens. Status 1 applies the material through the
	 * host. Any other status starts a download only when the adapter counts no local copy;
	 * otherwise the tap does nothing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		MaterialMetaData material = null;
		MaterialCursorAdapter adapter = null;
		String module = null;

		if (parent == textList) {
			material = (MaterialMetaData) textAdapter.getItem(position);
			adapter = textAdapter;
			module = "text";
		} else if (parent == frameList) {
			material = (MaterialMetaData) frameAdapter.getItem(position);
			adapter = frameAdapter;
			module = "frame";
		} else if (parent == collageList) {
			material = (MaterialMetaData) collageAdapter.getItem(position);
			adapter = collageAdapter;
			module = "collage";
		} else if (parent == batchList) {
			material = (MaterialMetaData) batchAdapter.getItem(position);
			adapter = batchAdapter;
			module = "batch";
		} else if (parent == buckleList) {
			material = (MaterialMetaData) buckleAdapter.getItem(position);
			adapter = buckleAdapter;
			module = "buckle";
		}
		
		if (material == null) {
			MaterialNavigator.openMaterial(getActivity(), getFragmentManager(),
					module, null, null, false, true,
					"portol");
			
		} else if (material.status == 1) {
			if (listener != null) {
				listener.onApply(material);
			}
		} else if (material.status != 1
				&& adapter.getLocalCount(material.materialId) <= 0) {
			if (listener != null) {
				listener.onDownload(material, adapter);
			}
		}

	}

	/**
	 * Each section button opens its module's full page; btn_bucket opens "buckle".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_text:
			MaterialNavigator.openMaterial(getActivity(), getFragmentManager(),
					"text", null, null, false, true,
					"portol");
			break;
		case R.id.btn_frame:
			MaterialNavigator.openMaterial(getActivity(), getFragmentManager(),
					"frame", null, null, false, true,
					"portol");
			break;
		case R.id.btn_collage:
			MaterialNavigator.openMaterial(getActivity(), getFragmentManager(),
					"collage", null, null, false, true,
					"portol");
			break;
		case R.id.btn_batch:
			MaterialNavigator.openMaterial(getActivity(), getFragmentManager(),
					"batch", null, null, false, true,
					"portol");
			break;
		case R.id.btn_bucket:
			MaterialNavigator.openMaterial(getActivity(), getFragmentManager(),
					"buckle", null, null, false, true,
					"portol");
			break;
		}
	}

}
