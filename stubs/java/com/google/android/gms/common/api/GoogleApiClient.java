// Stand-in for play-services-base (GoogleApiClient), which no registry here serves. It only
// records the APIs asked for; there is no Play services connection to fail.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Api.ApiOptions> apis;

    GoogleApiClient(Context context, Map<Api<?>, Api.ApiOptions> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Api.ApiOptions> apis = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignores both arguments; in Play services this connects the client with the activity's
         * lifecycle and reports failures to the listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
