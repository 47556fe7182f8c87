// Stand-in for Play games services' RequestUpdateOutcomes: the outcome of each updated request.
package com.google.android.gms.games.internal.request;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RequestUpdateOutcomes {
    private final Map<String, Integer> outcomes;

    private RequestUpdateOutcomes(Map<String, Integer> outcomes) {
        this.outcomes = outcomes;
    }

    /** Reads one row per request: its "request_id" and "outcome". */
    public static RequestUpdateOutcomes J(DataHolder dataHolder) {
        Map<String, Integer> outcomes = new HashMap<String, Integer>();
        for (int i = 0; i < dataHolder.getCount(); i++) {
            outcomes.put(dataHolder.getString("request_id", i), (int) dataHolder.getLong("outcome", i));
        }
        return new RequestUpdateOutcomes(outcomes);
    }

    public Set<String> getRequestIds() {
        return outcomes.keySet();
    }

    /** -1 for a request that is not in this update. */
    public int getRequestOutcome(String requestId) {
        Integer outcome = outcomes.get(requestId);
        return outcome == null ? -1 : outcome;
    }
}
