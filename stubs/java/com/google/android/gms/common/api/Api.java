// Stand-in for play-services-base (com.google.android.gms.common.api.Api), which no registry
// here serves. Names an API that GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }

    public Api(String name) {
    }
}
