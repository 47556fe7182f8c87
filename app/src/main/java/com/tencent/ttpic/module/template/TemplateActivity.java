package com.tencent.ttpic.module.template;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerSlidingTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.MenuItem;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.material.LibraryActivity;

/**
 * The template gallery of a module ("to_module": 3 collage, 4 batch, 5 buckle): a page of
 * templates for each sub category. A template opens the photo browser with it; the header opens
 * the material library.
 */
public class TemplateActivity extends ActivityBase {
    /** The sub category, id and folder of the template last opened. */
    int selType = -1;
    String selId;
    String selFolder;
    /** The pages whose "new templates" banner has been shown. */
    SparseArray<Boolean> pageTemplates = new SparseArray<Boolean>();

    private int module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        module = getIntent().getIntExtra("to_module", 3);
        selId = getIntent().getStringExtra("to_template_id");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_templates);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.template_pager);
        pager.setAdapter(new TemplatePagerAdapter(getSupportFragmentManager(), this, module));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.template_tabs);
        tabs.setViewPager(pager);
    }

    /** The sub category shown on a page, as TemplateGridFragment loads it. */
    private String getSubCategory(int position) {
        String[][] pages = {
                { "collage_story", "collage_long" },
                { "batch_4", "batch_6", "batch_9" },
                { "buckle_scene", "buckle_3d", "buckle_art" } };
        int page = module - 3;
        return page >= 0 && page < pages.length && position < pages[page].length ? pages[page][position] : null;
    }

    /** How many templates of the page are new (not yet seen in the library). */
    int getTemplateCount(int position) {
        String subCategory = getSubCategory(position);
        if (subCategory == null) {
            return 0;
        }
        Cursor cursor = getContentResolver().query(MaterialMetaData.materialUri, new String[] { "id" },
                "flag = 1 AND sub_category_id = ?", new String[] { subCategory }, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The material library at this module's templates. */
    void openLibrary() {
        Intent intent = new Intent(this, LibraryActivity.class);
        intent.putExtra("root_module", module == 3 ? "collage" : module == 4 ? "batch" : "buckle");
        startActivityForResult(intent, 1);
    }

    /** A template's result (request 0) goes to the pages, which close the gallery on result 2. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TemplateGridFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityFinished() {
    }
}
