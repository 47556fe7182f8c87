/*
 * Loads stored FAQs from FaqDao in the background. Back on the UI thread, it puts them into the
 * activity's adapter, or uses the default FAQ list when the query returns null or empty. It then
 * refreshes the adapter and the question title visibility.
 */
package com.tencent.ttpic.module.settings;

import android.os.AsyncTask;

import com.tencent.ttpic.logic.db.FaqDao;

import java.util.ArrayList;

class LoadFaqTask extends AsyncTask {
    final FeedbackActivity activity;

    LoadFaqTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    protected ArrayList queryFaqs(Object[] params) {
        return FaqDao.queryAll(activity.getApplicationContext());
    }

    protected void displayFaqs(ArrayList list) {
        if ((list != null) && (list.size() > 0))
            activity.qaAdapter.recommendItems = list;
        else
            activity.qaAdapter.recommendItems = activity.defaultFaqs;
        if (activity.qaAdapter != null)
            activity.qaAdapter.notifyDataSetChanged();
        activity.updateQaTitleVisibility();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryFaqs(params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        displayFaqs((ArrayList) obj);
    }
}
