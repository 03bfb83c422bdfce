// A stand-in for ExoPlayer 1.x's HTTP data source (not served): only the exception the app tells apart.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }
    }
}
