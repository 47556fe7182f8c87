package com.tencent.ttpic.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExToastTest {

    @Test
    public void makeTextBindsTheStringIntoTheToastLayoutAndShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ExToast toast = ExToast.makeText(app, R.string.save_failed, 0);
        toast.show();

        assertEquals(toast, ShadowToast.getLatestToast());
        TextView text = toast.getView().findViewById(R.id.text);
        assertEquals(app.getString(R.string.save_failed), text.getText().toString());
        // The icon starts hidden, so the spacer between icon and text is not shown.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.space).getVisibility());

        toast.showIcon(true).show();
        assertEquals(View.VISIBLE, toast.getView().findViewById(R.id.space).getVisibility());
    }
}
