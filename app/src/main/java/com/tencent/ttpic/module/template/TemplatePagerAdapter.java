/*
 * Supplies the tabs of one template module. Each page is a new TemplateGridFragment whose
 * "position" and "to_module" arguments the fragment reads in onCreateView. Module 3 has two tabs,
 * and modules 4 and 5 have three each; any other module has none. Page titles come from string
 * resources chosen by module and position.
 */
package com.tencent.ttpic.module.template;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.AppContext;

public class TemplatePagerAdapter extends FragmentStatePagerAdapter {

    private int module;

    public TemplatePagerAdapter(FragmentManager fm, Context context, int module) {
        super(fm);
        this.module = module;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on each call; FragmentStatePagerAdapter saves and restores the state of
        // pages it destroys.
        TemplateGridFragment fragment = new TemplateGridFragment();
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putInt("to_module", module);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Counts match the positions TemplateGridFragment.onCreateLoader handles; case 4 continues
        // into case 5, and both give 3.
        switch (module) {
            case 3: {
                count = 2;
                break;
            }
            case 4:
            	count = 3;
			case 5: {
			    count = 3;
			    break;
			}
        }
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A pair not matched here returns super.getPageTitle. For module 4 with a position outside
        // 0 to 2, control continues into module 5's switch.
        switch (module) {
            case 3:
                switch (position) {
                    case 0:
                        return AppContext.getContext().getResources().getString(R.string.title_template_4_3);
                    case 1:
                        return AppContext.getContext().getResources().getString(R.string.title_template_long);
                }
                break;
            case 4:
                switch (position) {
                    case 0:
                        return AppContext.getContext().getResources().getString(R.string.title_template_batch_4);
                    case 1:
                        return AppContext.getContext().getResources().getString(R.string.title_template_batch_6);
                    case 2:
                        return AppContext.getContext().getResources().getString(R.string.title_template_batch_9);
                }
			case 5:
				switch (position) {
			        case 0:
			            return AppContext.getContext().getResources().getString(R.string.lazy_effect_scene);
			        case 1:
			            return AppContext.getContext().getResources().getString(R.string.lazy_effect_3d);
			        case 2:
			            return AppContext.getContext().getResources().getString(R.string.lazy_effect_art);
			    }
                break;
        }
        return super.getPageTitle(position);
    }
}
