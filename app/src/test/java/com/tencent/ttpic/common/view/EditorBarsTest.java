package com.tencent.ttpic.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ItemHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorBarsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonStripAsksTheListenerBeforeSelectingAndPassesReclicksOn() {
        HorizontalButtonView strip = new HorizontalButtonView(activity);
        List<ItemHolder> items = new ArrayList<ItemHolder>();
        for (String name : new String[] {"none", "soft", "strong"}) {
            ItemHolder item = new ItemHolder();
            item.text = name;
            item.type = R.drawable.btn_adjust_middle;
            item.data = name;
            items.add(item);
        }
        strip.init(items);
        final List<String> calls = new ArrayList<String>();
        strip.setListener(new HorizontalButtonView.ButtonChangeListener() {
            @Override
            public boolean onButtonChanged(int currentBtnId, int nextBtnId, View nextBtn) {
                calls.add(currentBtnId + ">" + nextBtnId + " " + nextBtn.getTag());
                return nextBtnId != 2;
            }

            @Override
            public void onButtonClick(View btn) {
                calls.add("again " + btn.getTag());
            }
        });

        View soft = (View) strip.getButtons().get(1);
        soft.performClick();
        ((View) strip.getButtons().get(2)).performClick();
        soft.performClick();
        strip.setButton(0, true, false, false);

        assertEquals(Arrays.asList("-1>1 soft", "1>2 strong", "again soft"), calls);
        assertEquals(0, strip.getCurBtnId());
        assertTrue(((View) strip.getButtons().get(0)).isSelected());
        assertFalse(soft.isSelected());
        strip.clearSelectedState();
        assertFalse(strip.hasSelectState());
    }

    @Test
    public void actionBarReportsItsButtonsAndLocksConfirmUntilReset() {
        EditorActionBar bar = (EditorActionBar) LayoutInflater.from(activity).inflate(R.layout.editor_bar_action, null);
        final List<String> calls = new ArrayList<String>();
        bar.setListener(new EditorActionBar.ActionChangeListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void undo() {
                calls.add("undo");
            }

            @Override
            public void redo() {
                calls.add("redo");
            }
        });
        bar.setCanDisableFlag(true);
        bar.showActionButton(true, false, true);

        withText(bar, "Undo").performClick();
        withText(bar, "Redo").performClick();
        withText(bar, "OK").performClick();
        withText(bar, "Cancel").performClick();
        bar.reSetBtnClickable(true);
        withText(bar, "Cancel").performClick();

        assertEquals(Arrays.asList("undo", "redo", "confirm", "cancel"), calls);
    }

    @Test
    public void segmentBarSnapsToTheNearestDotWhenReleased() {
        SegmentSeekBar bar = new SegmentSeekBar(activity);
        List<SegmentSeekBar.Dot> dots = new ArrayList<SegmentSeekBar.Dot>();
        for (int i = 0; i < 5; i++) {
            SegmentSeekBar.Dot dot = new SegmentSeekBar.Dot();
            dot.mRadius = 4 + 2 * i;
            dots.add(dot);
        }
        SegmentSeekBar.SeekBarOption option = new SegmentSeekBar.SeekBarOption();
        option.mThumbRadius = 10;
        option.mDotRadius = 10;
        option.mDotColor = 0xff00ff00;
        bar.init(dots, option);
        bar.setPadding(0, 0, 0, 0);
        bar.layout(0, 0, 420, 40);
        final int[] picked = {-1};
        bar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = position;
            }
        });

        // Dots stand 100 px apart from x = 10, under the thumb's ends. A release at 290 px is 69%
        // along the bar, nearest the fourth dot.
        assertEquals(210, dots.get(2).mX, 0.01);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 290, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 290, 20, 0));

        assertEquals(3, picked[0]);
        assertEquals(300, bar.getProgress());
        assertEquals(0xff00ff00, dots.get(3).mColor);
        assertEquals(0, dots.get(2).mColor);
    }
}
