/*
 * Turns the fragment's photo data into list rows, where each adapter item is one row holding up to
 * columnCount photo cells rather than a single photo. When showMode is 0, rows follow the cluster
 * sections, and the first row of each section shows its time and place header; other modes lay the
 * flat photoList out as a grid. Outside select mode, and unless hideCamera is set, a camera entry
 * takes position 0. In section mode it is a separate row, and in flat mode it is the first cell of
 * row 0, which shifts photo indices by one. The adapter keeps no data of its own and reads the
 * fragment's fields on every call.
 */
package com.tencent.ttpic.module.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.view.RecyclingImageView;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.PhotoGroup;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.logic.model.PoiData;
import com.tencent.ttpic.logic.poi.PoiRequester;
import com.tencent.ttpic.util.image.ImageRequest;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class ClusterPhotoAdapter extends BaseAdapter {

    final LocalClusterPhotoListFragment fragment;
    private final int viewTypeCamera = 0;
    private final int viewTypeItem = 1;

    public ClusterPhotoAdapter(LocalClusterPhotoListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rows have no single backing object; each photo cell's view carries its PicFileStruct as a
     * tag instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Position 0 reports the camera type whenever the camera is shown, even in select mode;
     * getView also checks selectMode, so in select mode that position is bound as an ordinary row.
     */
    @Override
    public int getItemViewType(int position) {
        if (!fragment.hideCamera) {
            if (position == 0) {
                return viewTypeCamera;
            }
        }
        return viewTypeItem;
    }

    @Override
    public int getViewTypeCount() {
        return fragment.hideCamera ? 1 : 2;
    }

    /**
     * Row counts use ceiling division by columnCount, for example with 4 columns: 10 photos give
     * (10+3)/4 = 3 rows, 12 photos give 3 rows without the camera, and 12 photos with the camera
     * slot give (12+1+3)/4 = 4 rows. Section mode adds one whole row for the camera.
     */
    @Override
    public int getCount() {
        int rowCount = 0;
        if (fragment.selectMode) {
            if (fragment.showMode == 0) {
                rowCount = fragment.sectionRowCount;
            } else {
                rowCount = fragment.photoList == null ? 0 : (fragment.photoList.size() + fragment.columnCount - 1) / fragment.columnCount;
            }
        } else {
            if (fragment.showMode == 0) {
                rowCount = fragment.hideCamera ? fragment.sectionRowCount : (fragment.sectionRowCount + 1);
            } else {
                if (fragment.hideCamera) {
                    rowCount = fragment.photoList == null ? 0 : (fragment.photoList.size() + fragment.columnCount - 1) / fragment.columnCount;
                } else {
                    rowCount = fragment.photoList == null ? 0 : (fragment.photoList.size() + 1 + fragment.columnCount - 1) / fragment.columnCount;
                }
            }
        }
        return rowCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Photo rows reuse convertView through the SectionRowHolder stored in its tag; the
        // holder's cell array is sized to columnCount when the row is first inflated.
        if (fragment.selectMode ||
                getItemViewType(position) != viewTypeCamera) { //正常显示Item
            SectionRowHolder holder;
            if (convertView == null) {
                view = fragment.inflater.inflate(R.layout.browser_cluster_item, null);
                holder = new SectionRowHolder();
                if (holder.photoCells == null) {
                    holder.photoCells = new PhotoCellHolder[fragment.columnCount];
                }
                initHolder(holder, view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SectionRowHolder) convertView.getTag();
            }

            // In section mode the camera has its own row, so position 1 maps to section row 0.
            // Flat mode keeps the position, because bindPhotoRow shifts the photo index itself.
            int rowIndex = position;
            if (!fragment.selectMode && fragment.showMode == 0 && !fragment.hideCamera) {
                rowIndex = position - 1;
            }
            if (fragment.showMode == 0) {
                bindSectionRow(holder, view, rowIndex);
            } else {
                bindPhotoRow(holder, view, rowIndex);
            }
        } else { //拍照第一列显示
            // Camera rows are inflated fresh on every call and never take convertView. Flat mode
            // builds a full grid row whose cell 0 becomes the camera button.
            if (fragment.showMode == 0) {
                view = fragment.inflater.inflate(R.layout.browser_camera, null);
                bindCameraRow(null, view, position);
            } else {
                view = fragment.inflater.inflate(R.layout.browser_cluster_item, null);
                SectionRowHolder holder = new SectionRowHolder();
                if (holder.photoCells == null) {
                    holder.photoCells = new PhotoCellHolder[fragment.columnCount];
                }
                initHolder(holder, view);
                view.setTag(holder);
                bindCameraFirstRow(holder, view, position);
            }
        }
        return view;
    }

    /**
     * Looks up the header views and the per-column photo and check views, then forces every photo
     * view to the fragment's cellWidth by cellHeight. The fragment's photoViewIds and checkViewIds
     * need at least columnCount entries.
     */
    private void initHolder(SectionRowHolder holder, View view) {
        holder.timeText = (TextView) view.findViewById(R.id.timeData);
        holder.geoText = (TextView) view.findViewById(R.id.geo_info);
        holder.sectionLayout = (LinearLayout) view.findViewById(R.id.section_layout);

        // The fourth photo slot in the row layout is hidden unless the grid has exactly 4 columns.
        if (fragment.columnCount != 4) {
            view.findViewById(R.id.photoLayout4).setVisibility(View.GONE);
        }
        for (int i = 0; i < fragment.columnCount; ++i) {
            holder.photoCells[i] = new PhotoCellHolder(
                    (RecyclingImageView) view.findViewById(fragment.photoViewIds[i]),
                    (ImageView) view.findViewById(fragment.checkViewIds[i]));
            ViewGroup.LayoutParams layoutParams = holder.photoCells[i].getPhotoView().getLayoutParams();
            layoutParams.width = fragment.cellWidth;
            layoutParams.height = fragment.cellHeight;
            holder.photoCells[i].getPhotoView().setLayoutParams(layoutParams);
        }
    }

    private void bindSectionRow(SectionRowHolder holder, View view, int rowIndex) {
        // Maps the global row to its section, and then to its row within that section by
        // subtracting the section's first row taken from sectionStartRows.
        int sectionIndex = fragment.getSectionIndex(rowIndex);
        PhotoGroup dataItem =
                fragment.clusterList.get(sectionIndex);
        ArrayList<PicFileStruct> sectionPhotos = dataItem.getPhotos();
        int cellCount = dataItem.getRowCount();
        int index = rowIndex - fragment.sectionStartRows[sectionIndex];
        // rest is the number of filled cells on this row. For example, with 7 photos, 3 columns
        // and the section's last row, 7 % 3 = 1, so only cell 0 is bound and cells 1 and 2 are
        // hidden; full rows keep rest = columnCount.
        int rest = sectionPhotos.size() % fragment.columnCount;
        if (rest == 0 || index != cellCount - 1) {
            rest = fragment.columnCount;
        }
        for (int i = rest; i < fragment.columnCount; ++i) {
            holder.photoCells[i].setCellVisibility(View.INVISIBLE);
        }

        if (fragment.isSectionFirstRow(rowIndex)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);

            // The header time text is built once and cached on the group. A multi-date group's
            // range runs from its last photo's taken time to its first photo's.
            if (dataItem.getTimeText() == null) {
                if (dataItem.isSingleDate()) {
                    dataItem
                            .setTimeText(TimeFormatter.formatTime(
                                    sectionPhotos.get(0).getTakenTime()));
                } else {
                    dataItem.setTimeText(TimeFormatter.formatRange(
                            sectionPhotos.get(sectionPhotos.size() - 1).getTakenTime(),
                            sectionPhotos.get(0).getTakenTime()));
                }
            }
            holder.timeText.setText(dataItem.getTimeText());
            // The place line is hidden when the group has no POI data or no name yet. A missing
            // name starts an asynchronous lookup whose PoiLookupCallback stores the name and
            // refreshes the list; the app version code and IMEI are sent as empty strings when the
            // activity is gone.
            PoiData poiData = dataItem.getPoiData();
            if (poiData == null) {
                holder.geoText.setVisibility(View.GONE);
            } else {
                String poiName = dataItem.getPoiName();
                if (poiName != null) {
                    holder.geoText.setVisibility(View.VISIBLE);
                    holder.geoText.setText(poiName);
                } else {
                    holder.geoText.setVisibility(View.GONE);
                    BrowserActivity activity = (BrowserActivity) fragment.getActivity();
                    if (activity != null) {
                        PoiData data = dataItem.getPoiData();
                        if (data != null) {
                            PoiRequester.request(data, new PoiLookupCallback(this, dataItem),
                                    String.valueOf(fragment.getActivity() != null ?
                                            ((TtpicApplication) fragment.getActivity().getApplication())
                                                    .getAppVersionCode() : ""),
                                    fragment.getActivity() != null
                                            ? ((TtpicApplication) fragment.getActivity().getApplication())
                                            .getImei() : "");
                        }
                    }
                }
            }
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }

        // Photo i on this row is entry columnCount * index + i of the section; with 3 columns, row
        // 2 cell 1 is photo 7.
        for (int i = 0; i < rest; ++i) {
            PicFileStruct photoInfo =
                    sectionPhotos.get(fragment.columnCount * index + i);
            boolean selected = fragment.isSelected(photoInfo);
            PhotoCellHolder cellHolder = holder.photoCells[i];
            // Outside select mode both views are first made invisible and then only the photo is
            // shown again; setChecked below still shows the check mark and tinted foreground for a
            // selected photo.
            if (!fragment.selectMode) {
                cellHolder.setCellVisibility(View.INVISIBLE);
                cellHolder.getPhotoView().setVisibility(View.VISIBLE);
            } else {
                cellHolder.setCellVisibility(View.VISIBLE);
            }
            cellHolder.getPhotoView().setAdjustViewBounds(false);
            cellHolder.setChecked(selected);
            // The tag lets the shared click and long-click listeners find which photo was touched.
            cellHolder.getPhotoView().setTag(photoInfo);
            cellHolder.getPhotoView().setOnClickListener(fragment.photoClickListener);
            cellHolder.getPhotoView().setOnLongClickListener(fragment.photoLongClickListener);
            if (photoInfo != null) {
                ImageCacheManager.getInstance().getMemoryCache().loadImage(
                        new ImageRequest(photoInfo.getPath(), photoInfo.getMediaId()),
                        cellHolder.getPhotoView());
            }
        }
    }

    /**
     * Binds a flat-grid row. The last-row remainder counts one extra slot outside select mode, to
     * match the camera cell that getCount adds.
     */
    private void bindPhotoRow(SectionRowHolder holder, View view, int rowIndex) {
        holder.sectionLayout.setVisibility(View.GONE);
        int rest = 0;
        int rowCount = getCount();
        if (fragment.selectMode) {
            rest = fragment.photoList.size() % fragment.columnCount;
        } else {
            rest = (fragment.photoList.size() + 1) % fragment.columnCount;
        }
        // Only the final row can be partial; for example, 6 photos plus the camera in 4 columns
        // give (6+1) % 4 = 3 filled cells on row 1.
        if (rest == 0 || rowIndex != rowCount - 1) {
            rest = fragment.columnCount;
        }
        for (int i = rest; i < fragment.columnCount; ++i) {
            holder.photoCells[i].setCellVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < rest; ++i) {
            int photoIndex = 0;
            if (fragment.selectMode) {
                photoIndex = fragment.columnCount * rowIndex + i;
                // Binding stops once the computed index runs past the end of photoList.
                if (photoIndex >= fragment.photoList.size()) {
                    return; //已经画完了
                }
            } else {
                if (!fragment.hideCamera) {
                    // The camera takes slot 0 of row 0, so each photo sits one place back; with 4
                    // columns, row 1 cell 0 shows photo 3.
                    photoIndex = fragment.columnCount * rowIndex + i - 1;
                } else {
                    photoIndex = fragment.columnCount * rowIndex + i;
                }
                if (photoIndex >= fragment.photoList.size()) {
                    return; //已经画完了
                }
            }

            PicFileStruct photoInfo = fragment.photoList.get(photoIndex);
            boolean selected = fragment.isSelected(photoInfo);
            PhotoCellHolder cellHolder = holder.photoCells[i];
            if (!fragment.selectMode) {
                cellHolder.setCellVisibility(View.INVISIBLE);
                cellHolder.getPhotoView().setVisibility(View.VISIBLE);
            } else {
                cellHolder.setCellVisibility(View.VISIBLE);
            }
            cellHolder.getPhotoView().setAdjustViewBounds(false);
            cellHolder.setChecked(selected);
            cellHolder.getPhotoView().setTag(photoInfo);
            cellHolder.getPhotoView().setOnClickListener(fragment.photoClickListener);
            cellHolder.getPhotoView().setOnLongClickListener(fragment.photoLongClickListener);
            if (photoInfo != null) {
                ImageCacheManager.getInstance().getMemoryCache().loadImage(
                        new ImageRequest(photoInfo.getPath(), photoInfo.getMediaId()),
                        cellHolder.getPhotoView());
            }
        }
    }

    /**
     * Only shows the camera button and routes a click anywhere on the row to the camera listener.
     */
    private void bindCameraRow(SectionRowHolder holder, View view, int rowIndex) {
        ImageView cameraButton = (ImageView) view.findViewById(
                R.id.btn_camera);
        cameraButton.setVisibility(View.VISIBLE);
        view.setOnClickListener(fragment.cameraClickListener);
    }

    /**
     * Binds row 0 of the flat grid when the camera is shown. Cell 0 becomes the camera button and
     * cells 1 to rest-1 show photos 0 to rest-2.
     */
    private void bindCameraFirstRow(SectionRowHolder holder, View view, int rowIndex) {
        holder.sectionLayout.setVisibility(View.GONE);
        int rest = 0;
        int rowCount = getCount();
        rest = (fragment.photoList.size() + 1) % fragment.columnCount;
        if (rest == 0 || rowIndex != rowCount - 1) {
            rest = fragment.columnCount;
        }
        // Every cell is hidden first, so any cell that the loop below does not reach stays blank.
        for (int i = 0; i < fragment.columnCount; ++i) {
            holder.photoCells[i].setCellVisibility(View.INVISIBLE);
        }

        PhotoCellHolder firstCellHolder = holder.photoCells[0];
        firstCellHolder.setCellVisibility(View.INVISIBLE);
        firstCellHolder.getPhotoView().setVisibility(View.VISIBLE);
        firstCellHolder.getPhotoView().setAdjustViewBounds(false);
        firstCellHolder.getPhotoView().setScaleType(ImageView.ScaleType.CENTER);
        firstCellHolder.getPhotoView().setOnClickListener(fragment.cameraClickListener);
        firstCellHolder.getPhotoView().setImageResource(R.drawable.btn_camera_small);
        firstCellHolder.getPhotoView().setBackgroundResource(R.drawable.browser_camera_bg);

        // For example, with 2 photos in 4 columns there is one row, (2+1) % 4 = 3, so cells 1 and
        // 2 show photos 0 and 1 and cell 3 stays hidden.
        for (int i = 1; i < rest; ++i) {
            int photoIndex = fragment.columnCount * rowIndex + i - 1;
            if (photoIndex >= fragment.photoList.size()) {
                break; //已经画完了
            }

            PicFileStruct photoInfo = fragment.photoList.get(photoIndex);
            PhotoCellHolder cellHolder = holder.photoCells[i];
            cellHolder.setCellVisibility(View.INVISIBLE);
            cellHolder.getPhotoView().setVisibility(View.VISIBLE);
            cellHolder.getPhotoView().setAdjustViewBounds(false);
            cellHolder.getPhotoView().setTag(photoInfo);
            cellHolder.getPhotoView().setOnClickListener(fragment.photoClickListener);
            cellHolder.getPhotoView().setOnLongClickListener(fragment.photoLongClickListener);
            if (photoInfo != null) {
                ImageCacheManager.getInstance().getMemoryCache().loadImage(
                        new ImageRequest(photoInfo.getPath(), photoInfo.getMediaId()),
                        cellHolder.getPhotoView());
            }
        }
    }
}
